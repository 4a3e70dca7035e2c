/*
 * Checks rules that lie beneath the screens, using the plain Robolectric runner rather than
 * AppTest. They cover how JsonUtils turns server date strings into Dates, that a Thai device
 * locale leaves them unchanged, parsing by an example object's type, where UINavigationController
 * puts its bar and content, and which BaiduLocationData fixes count as successful.
 */
package com.syrazo.hytwms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alrevia.android.app.UINavigationController;
import com.alrevia.android.libs.baidumap.loca.BaiduLocationData;
import com.alrevia.android.libs.jackson.JsonUtils;
import com.syrazo.hytwms.entity.delivery.LgDelivery;
import com.syrazo.hytwms.entity.order.AppSoOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Rules the jobs rest on, below the screens, and the library's navigation screen. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void serverDatesBecomeTimestampsOnlyInTheOffsetForm() {
        // Only the /Date(millis+offset)/ form is read. The millis are the instant and the offset
        // does not shift it, while a plain date-time string yields null.
        LgDelivery d = JsonUtils.parse("{SysNo:1,ShipTime:\"/Date(1389000000000+0800)/\"}", LgDelivery.class);
        assertEquals(1389000000000L, d.ShipTime.getTime());
        assertNull(JsonUtils.parse("{SysNo:1,ShipTime:\"2014-01-06 17:20:00\"}", LgDelivery.class).ShipTime);
    }

    @Test
    @Config(qualifiers = "th-rTH")
    public void serverDatesReadTheSameUnderAThaiLocale() {
        assertEquals(1389000000000L, JsonUtils.parse("{ShipTime:\"/Date(1389000000000+0800)/\"}", LgDelivery.class).ShipTime.getTime());
        assertEquals("2014-01-06", JsonUtils.parse("{CreateDate:\"/Date(1389000000000)/\"}", AppSoOrder.class).CreateDate.toString());
    }

    @Test
    public void parseByAnExampleValueGivesItsType() {
        // The example instance only supplies the target type.
        assertEquals(1, JsonUtils.parse("{SysNo:1}", new LgDelivery()).SysNo);
    }

    @Test
    public void navigationControllerShowsBarToolbarAndContent() {
        UINavigationController screen = Robolectric.buildActivity(UINavigationController.class).setup().get();
        screen.setContentView(R.layout.banner);
        View decor = screen.getWindow().getDecorView();
        // The navigation bar and the content layout's views both hang under the window's decor
        // view.
        assertSame(decor, screen.getNavigationBar().getRootView());
        assertSame(decor, screen.findViewById(R.id.linImageGroup).getRootView());
        // setContentView with a View, on a fresh controller, must also run without throwing.
        Robolectric.buildActivity(UINavigationController.class).setup().get().setContentView(new View(screen));
    }

    @Test
    public void onlyFreshFixesWithAKnownCodeAndPositiveCoordinatesAreGood() {
        BaiduLocationData fix = new BaiduLocationData();
        // Code 161 with positive coordinates succeeds; the same fix marked cached fails, and so
        // does code 62.
        fix.locType = 161;
        fix.latitude = 31.23;
        fix.longitude = 121.47;
        assertTrue(fix.isSuccessCode());
        fix.cached = true;
        assertFalse(fix.isSuccessCode());
        fix.cached = false;
        fix.locType = 62;
        assertFalse(fix.isSuccessCode());
    }
}
