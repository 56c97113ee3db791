// Stand-in for MPAndroidChart (not served here), written from the app's calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/** Draws combined data with one renderer per kind of data in it. */
public class CombinedChartRenderer extends DataRenderer {

    private final List<DataRenderer> mRenderers = new ArrayList<>();

    public CombinedChartRenderer(CombinedData data, ViewPortHandler viewPortHandler, float density) {
        super(viewPortHandler, density);
        // Only line data gets a renderer in this stub, while MPAndroidChart's renderer also adds
        // renderers for bar, bubble, candle and scatter data.
        if (data.getLineData() != null) {
            mRenderers.add(new BarLineScatterCandleBubbleRenderer(data.getLineData(), viewPortHandler, density));
        }
    }

    public List<DataRenderer> getSubRenderers() {
        return mRenderers;
    }

    @Override
    public void drawData(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawData(c);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        for (DataRenderer renderer : mRenderers) {
            renderer.drawValues(c);
        }
    }
}
