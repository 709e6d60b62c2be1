package web.archive.charts;

import java.awt.Color;

import javax.servlet.http.HttpSession;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.urls.StandardPieURLGenerator;
import org.jfree.data.general.DefaultPieDataset;

public class PieChartImage extends web.common.java.image.BaseImage
{
	/** Create a pie chart image
	 *  @param session Servlet session where new image will be stored
	 *  @param attribute_name Name of session attribute for new image
	 *  @param title Title of chart
	 *  @param labels Labels for data
	 *  @param values Values that make up slices of the pie
	 *  @param map_url URL string for map entries
	 */
	public static String create(final HttpSession session,
								final String attribute_name,
								final String title,
								final String[] labels, final double[] values,
								final String map_url)
    {
		return create(session, attribute_name,
				      DEFAULT_WIDTH, determineHeight(DEFAULT_WIDTH),
				      title, labels, values, map_url);
    }

	public static String create(final HttpSession session,
	                            final String attribute_name,
                                final int width, final int height,
                                final String title,
                                final String[] labels, final double[] values,
                                final String map_url)
    {
    	System.out.println("in PieChartImage.create()");
    	
    	// Set up the data
        final DefaultPieDataset data = new DefaultPieDataset();
        final int N = Math.min(labels.length, values.length);
        for (int i=0; i<N; ++i)
            data.setValue(labels[i], values[i]);
        
        // Create 3D pie chart
        final JFreeChart chart = ChartFactory.createPieChart3D(title, data, true, true, true);

        // Tweak plot
        final PiePlot3D plot = (PiePlot3D) chart.getPlot();
        configureColors(plot);
        
        plot.setLabelBackgroundPaint(new Color(255, 255, 200));
        plot.setLabelShadowPaint(new Color(200, 200, 100));
        plot.setDarkerSides(true);
        plot.setURLGenerator(new StandardPieURLGenerator(map_url, "section"));
        if (N < 5)
        	plot.setSimpleLabels(true);

        // Legend shows section name and percentage
        plot.setLegendLabelGenerator(new StandardPieSectionLabelGenerator("{0} - {2}"));

        plot.setNoDataMessage("No data to display");
    
        plot.setCircular(false);
        plot.setIgnoreZeroValues(true);
    
        return exportImageToSession(session, attribute_name, width, height, chart);
    }
}
