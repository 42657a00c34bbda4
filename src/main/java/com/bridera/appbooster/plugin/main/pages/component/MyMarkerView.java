/*
 * A chart marker popup that shows text for the highlighted entry and sits centered above the
 * point. initContentView inflates its layout, then measures it with no limits and lays it out at
 * that size, so getWidth and getHeight hold real values for the offset methods. refreshContent
 * picks the text from the entry's type. A CandleEntry shows its formatted candle value. Any other
 * entry with attached data is read as a ScavengerKillLogEntity: its value is shown as a size in a
 * string chosen by killType. The listener, if set, is told of every refreshed entry.
 */
package com.bridera.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridera.appbooster.R;
import com.bridera.appbooster.common.SizeFormatter;
import com.bridera.appbooster.newmeri.ScavengerKillLogEntity;
import com.bridera.appbooster.uilib.components.charting.components.MarkerView;
import com.bridera.appbooster.uilib.components.charting.data.CandleEntry;
import com.bridera.appbooster.uilib.components.charting.data.Entry;

import tcs.ChartHighlight;
import tcs.ChartUtils;
import tcs.ViewHelper;

public class MyMarkerView extends MarkerView {

    private TextView contentText;
    private ValueSelectedListener listener;

    /**
     * The listener may be null; refreshContent checks for that before calling it.
     */
    public MyMarkerView(Context context, ValueSelectedListener l) {
        super(context);
        listener = l;
    }

    @Override
    public void initContentView() {
        ViewGroup contentView = (ViewGroup) ViewHelper.getInstance().inflate(R.layout.custom_marker_view, this);
        contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED lets the content take its natural size; the layout call then fixes the
        // bounds to that size.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        contentText = (TextView) ViewHelper.findView(contentView, R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, ChartHighlight highlight) {
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            // The empty string prefix turns the formatted number into the text to show.
            contentText.setText("" + ChartUtils.formatNumber(ce.getCandleValue(), 0, true));
        } else if (e.getData() != null) {
            // The cast assumes any attached data is this log type; any other object throws
            // ClassCastException.
            ScavengerKillLogEntity logEntity = (ScavengerKillLogEntity) e.getData();
            // The value is truncated to a whole number of bytes, so 1536.7 becomes 1536.
            String textSize = SizeFormatter.formatSize((long) e.getValue(), false);
            String showText = "";
            // type 3 is an automatic release
            if (logEntity.killType == 3) {
                showText = String.format(ViewHelper.getInstance().getString(R.string.log_release_size_auto), textSize);
            } else {
                // Every killType other than 3 uses the manual wording.
                showText = String.format(ViewHelper.getInstance().getString(R.string.log_release_size_manul), textSize);
            }
            contentText.setText(showText);
        }
        // Called even when neither branch above changed the text, such as an entry with no data.
        if (listener != null) {
            listener.onEntrySelected(e);
        }
    }

    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }

    public interface ValueSelectedListener {
        void onEntrySelected(Entry e);
    }
}
