/*
 * A dialog that collects a problem description for a shipment and hands it to a caller-supplied
 * callback. The caller opens it with showComment, which stores the code type and callback before
 * showing it. Tapping the question label fetches a list of codes for that code type from the
 * server and shows them as a single-choice list. The chosen code's name is written into the remark
 * field. Pressing the positive button passes a non-empty remark to the callback; the negative
 * button only closes the dialog.
 */
package com.syrazo.hytwms.app.delivery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.command.httpclient.RequestMethod;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.delivery.AppBsCode;
import com.alrevia.android.util.MessageBox;

import java.util.List;

/**
 * 问题件处理弹出对话框
 */
public class ShipmentCommentDialog extends AlertDialog
{
	Context context;
	AppBsCode.CodeType codeType;
	OnCommentCallback callback;
	
	TextView textQuestion;
	EditText editRemark;
	
	/**
	 * Rejects an empty remark with a toast and does not call the callback. With no callback set, a
	 * non-empty remark is dropped.
	 */
	private OnClickListener positiveClick = new OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			String remark = editRemark.getText().toString();
			if (TextUtils.isEmpty(remark))
			{
				MessageBox.showToast(context, "请输入问题描述.");
			}
			else if (callback != null)
			{
				callback.onComment(remark);
			}
		}
	};
	
	
	public ShipmentCommentDialog(Context context)
	{
		super(context);
		initViews(context);
	}
	
	/**
	 * Each call replaces the stored code type and callback, so one dialog instance can be reused
	 * for different problem types.
	 */
	public void showComment(AppBsCode.CodeType codeType, OnCommentCallback callback)
	{
		this.codeType = codeType;
		this.callback = callback;
		show();
	}
	
	private void initViews(Context context)
	{
		this.context = context;
		setButton(AlertDialog.BUTTON_POSITIVE, "确定", positiveClick);
		// A null listener means the cancel button just dismisses the dialog and reports nothing.
		setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (OnClickListener)null);
		
		View view = View.inflate(context, R.layout.dlg_shipment_comment, null);
		textQuestion = (TextView)view.findViewById(R.id.textQuestion);
		editRemark = (EditText)view.findViewById(R.id.editRemark);
		setView(view);
		
		// The label opens the code list, so tapping it before showComment has set codeType would
		// fail when building the request URL.
		textQuestion.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showQuestionDialog();
			}
		});
	}
	
	private void showQuestionDialog()
	{
		// The code type's value is sent as the codeType query parameter of a GET request.
		JsonCommand jsonCmd = JsonCommand.request(context, HytClientUrl.GetSignCode + "?codeType=" + codeType.getValue());
		jsonCmd.setType(RequestMethod.GET);
		jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<AppBsCode>>>(){
			@Override
			public void onSuccess(HttpClientContext cctx, final JsonResult<List<AppBsCode>> result)
			{
				if (JsonResult.isValid(context, result)) {
					final List<AppBsCode> bsCodeList = result.Data;
					if (bsCodeList != null) {
						// The list starts with entry 0 selected, and whichButton is used directly
						// as the position in bsCodeList. For example, choosing the third code
						// gives bsCodeList.get(2).
						MessageBox.showSingleChoiceDialog(context, bsCodeList, 0, new MessageBox.OnDialogClickListener()
						{
							@Override
							public void onDialogClick(DialogInterface dialog, int whichButton) {
								AppBsCode bsCode = bsCodeList.get(whichButton);
								// Replaces whatever the user typed with the chosen code's name
								// rather than adding to it.
								editRemark.setText(bsCode.CodeName);
							}
						});
					}
				}
			}
		});
	}
	
	public interface OnCommentCallback
	{
		void onComment(String remark);
	}
	
}
