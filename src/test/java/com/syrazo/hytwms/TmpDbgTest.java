package com.syrazo.hytwms;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.syrazo.hytwms.view.CartNumberPicker;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@org.junit.runner.RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class TmpDbgTest {
    @Test
    public void dbg() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(R.style.AppTheme);
        LinearLayout root = new LinearLayout(a);
        CartNumberPicker p = (CartNumberPicker) a.getLayoutInflater().inflate(R.layout.cart_item_product, root, false).findViewById(R.id.numberPickerQty);
        ((android.view.ViewGroup) p.getParent()).removeView(p);
        root.addView(p);
        a.setContentView(root);
        p.setRange(1, 10);
        p.setCurrent(3);
        View d = a.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 800);
        EditText t = (EditText) p.findViewById(R.id.numberpicker_input);
        System.out.println("DBG text=" + t.getText() + " w=" + t.getWidth() + " h=" + t.getHeight() + " color=" + Integer.toHexString(t.getCurrentTextColor())
            + " scrollX=" + t.getScrollX() + " scrollY=" + t.getScrollY() + " pad=" + t.getTotalPaddingLeft() + "," + t.getTotalPaddingTop() + "," + t.getTotalPaddingRight() + "," + t.getTotalPaddingBottom()
            + " layout=" + (t.getLayout() == null ? null : t.getLayout().getWidth() + "x" + t.getLayout().getHeight() + " lineLeft=" + t.getLayout().getLineLeft(0) + " lineRight=" + t.getLayout().getLineRight(0))
            + " textSize=" + t.getTextSize() + " gravity=" + Integer.toHexString(t.getGravity()) + " lineH=" + t.getLineHeight() + " vis=" + t.getVisibility() + " alpha=" + t.getAlpha());
        View v = p.findViewById(R.id.decrement);
        System.out.println("DBG btn w=" + v.getWidth() + " h=" + v.getHeight());
    }
}
