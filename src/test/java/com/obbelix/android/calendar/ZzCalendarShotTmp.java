package com.obbelix.android.calendar;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obbelix.android.R;
import com.obbelix.android.collection.TodayRepayActivity;
import com.obbelix.android.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzCalendarShotTmp extends CalendarTest {

    static void shot(View v, String name) throws Exception {
        if (v.getWidth() == 0) v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        int w = v.getWidth() > 0 ? v.getWidth() : v.getMeasuredWidth();
        int h = v.getHeight() > 0 ? v.getHeight() : v.getMeasuredHeight();
        if (v.getWidth() == 0) v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/calendar_shots/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        MainActivity main = openCalendarForShots();
        shot(main.getWindow().getDecorView(), "calendar");
        click(main, R.id.main_title_more);
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "more");
        ShadowDialog.getLatestDialog().findViewById(R.id.currMonthCollection).performClick();
        Dialog month = ShadowDialog.getLatestDialog();
        waitFor(() -> !((android.widget.TextView) month.findViewById(R.id.collection_money_value)).getText().toString().equals("加载中..."));
        shot(month.getWindow().getDecorView(), "month");
        month.dismiss();
        click(main, R.id.curr_month);
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "picker");
        ShadowDialog.getLatestDialog().dismiss();
        click(main, R.id.invest_rl);
        TodayRepayActivity day = next(TodayRepayActivity.class);
        waitFor(() -> ((android.widget.ListView) day.findViewById(R.id.record_list)).getAdapter().getCount() == 2);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        shot(day.getWindow().getDecorView(), "day");
    }
}
