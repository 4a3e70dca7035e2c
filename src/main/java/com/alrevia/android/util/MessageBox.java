/*
 * Static helpers for short toasts and for alert, confirm, single-choice and progress dialogs. The
 * overloads with fewer arguments pass null for the title or listener and end in one builder call,
 * so a change to a dialog's look goes in the longest overload. Buttons use the fixed OK and CANCEL
 * texts rather than resources. Every dialog is shown before the method returns.
 */
package com.alrevia.android.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.List;

abstract public class MessageBox {

    /**
     * Fixed button labels, used for every dialog here regardless of the device language.
     */
    private static final String OK = "确定";
    private static final String CANCEL = "取消";

    /**
     * 单选对话框的选择回调，which为所选项的位置
     */
    public interface OnDialogClickListener {
        /**
         * This is separate from DialogInterface.OnClickListener, so callers of the single-choice
         * dialogs get a callback made after the dialog is dismissed.
         */
        void onDialogClick(DialogInterface dialog, int which);
    }

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 只有一个"确定"按钮的提示框
     */
    public static void showMessageDialog(Context context, CharSequence message) {
        showMessageDialog(context, message, null, null);
    }

    /**
     * 提示框，点"确定"后调用onOk（可为null）
     */
    public static void showMessageDialog(Context context, CharSequence message, DialogInterface.OnClickListener onOk) {
        showMessageDialog(context, message, null, onOk);
    }

    /**
     * 带标题（可为null）的提示框，点"确定"后调用onOk（可为null）
     */
    public static void showMessageDialog(Context context, CharSequence message, CharSequence title,
            DialogInterface.OnClickListener onOk) {
        // A null title leaves the dialog without a title, and a null onOk still lets the button
        // close the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(OK, onOk)
                .show();
    }

    /**
     * "确定"/"取消"确认框，只有点"确定"才调用onOk
     */
    public static void showConfirmDialog(Context context, CharSequence message, DialogInterface.OnClickListener onOk) {
        showConfirmDialog(context, message, null, onOk);
    }

    public static void showConfirmDialog(Context context, CharSequence message, CharSequence title,
            DialogInterface.OnClickListener onOk) {
        // Cancel and the back key both close the dialog without calling anything.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(OK, onOk)
                .setNegativeButton(CANCEL, null)
                .show();
    }

    /**
     * 单选列表，checkedItem预先选中。点选一项后对话框关闭，并以该项位置调用listener
     */
    public static void showSingleChoiceDialog(Context context, CharSequence[] items, int checkedItem,
            final OnDialogClickListener listener) {
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first closes the dialog even if the listener throws; the
                        // listener receives the already dismissed dialog.
                        dialog.dismiss();
                        listener.onDialogClick(dialog, which);
                    }
                })
                .show();
    }

    /**
     * 选项取自字符串数组资源
     */
    public static void showSingleChoiceDialog(Context context, int itemsId, int checkedItem,
            OnDialogClickListener listener) {
        // getTextArray keeps any styling of the resource items.
        showSingleChoiceDialog(context, context.getResources().getTextArray(itemsId), checkedItem, listener);
    }

    /**
     * 选项文字为各元素的toString()
     */
    public static void showSingleChoiceDialog(Context context, List<?> items, int checkedItem,
            OnDialogClickListener listener) {
        CharSequence[] texts = new CharSequence[items.size()];
        for (int i = 0; i < texts.length; i++) {
            // String.valueOf turns a null element into the text "null" instead of throwing.
            texts[i] = String.valueOf(items.get(i));
        }
        showSingleChoiceDialog(context, texts, checkedItem, listener);
    }

    /**
     * 显示一个可取消的进度对话框并返回它，取消时调用cancelListener（可为null）
     */
    public static ProgressDialog showProgressDialog(Context context, CharSequence message,
            DialogInterface.OnCancelListener cancelListener) {
        // The dialog is indeterminate and cancelable: the back key cancels it and calls
        // cancelListener. The caller keeps the returned dialog in order to dismiss it.
        return ProgressDialog.show(context, null, message, true, true, cancelListener);
    }
}
