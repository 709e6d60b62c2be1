/*
 * Reads the current waveform of each of the fourteen wall-current channels through the shared
 * LiveDataChannel pool and flattens them into three parallel lists: a series name, a sample index
 * as x, and the sample value as y. The work happens once, in the constructor, so an instance is a
 * snapshot. The getters then copy the lists into arrays that stay aligned index by index.
 */
package web.common.java.data;

import java.util.ArrayList;
import java.util.List;

public class BeamCurrentLiveData {
	private static final String [] WAVE_PV_FLOAT ={
		"Ring_LLRF:WallCurrent:Wf0",
		"Ring_LLRF:WallCurrent:Wf1",
		"Ring_LLRF:WallCurrent:Wf2",
		"Ring_LLRF:WallCurrent:Wf3",
		"Ring_LLRF:WallCurrent:Wf4",
		"Ring_LLRF:WallCurrent:Wf5",
		"Ring_LLRF:WallCurrent:Wf6",
		"Ring_LLRF:WallCurrent:Wf7",
		"Ring_LLRF:WallCurrent:Wf8",
		"Ring_LLRF:WallCurrent:Wf9",
		"Ring_LLRF:WallCurrent:Wf10",
		"Ring_LLRF:WallCurrent:Wf11",
		"Ring_LLRF:WallCurrent:Wf12",
		"Ring_LLRF:WallCurrent:Wf13",
	};
		
	/**
	 * A channel's value is null until its first monitor update arrives, so the first build after a
	 * channel is created usually gets only the zero placeholder for that channel.
	 */
	public BeamCurrentLiveData() throws Exception{
		for (int k=0; k<WAVE_PV_FLOAT.length; k++){
			LiveDataChannel pv = LiveDataChannel.get(WAVE_PV_FLOAT[k]);
			Value value = pv.getValue();
			if (value != null){
				// The cast requires each channel to deliver a FloatValue; any other Value subtype
				// throws ClassCastException out of the constructor.
				FloatValue fval = (FloatValue)value;
				for (int i=0; i<fval.getSize(); i++){
					series.add(WAVE_PV_FLOAT[k]);
					// The x value is the element index, so a 3-element waveform gives x = 0.0,
					// 1.0, 2.0 under the same series name.
					xs.add(i+0.0);
					ys.add(fval.getFloatValue(i)+0.0);
				} 
			}		
			
			// No value yet: add a single zero point for this channel
			if (value == null){
				series.add(WAVE_PV_FLOAT[k]);
				xs.add(0.0);
				ys.add(0.0);
			}
		}
	}
	
	/**
	 * Field initializers run before the constructor body even though they are declared below it,
	 * so the lists exist when the loop fills them.
	 */
	List<String> series = new ArrayList<String>();
	List<Double> xs = new ArrayList<Double>();
	List<Double> ys = new ArrayList<Double>();
					
	/**
	 * Each call builds a new array; index i here matches index i of getX() and getY().
	 */
	public String [] getSeries(){
		String [] ser = new String [series.size()];
		for (int i=0; i<series.size(); i++) ser[i] = series.get(i);
		return ser;
	}
			
	public double [] getX(){
		double [] x_dbl = new double [xs.size()];
		for (int i=0; i<xs.size(); i++) x_dbl[i] = xs.get(i);
		return x_dbl;
	}
	
	public double [] getY(){
		double [] y_dbl = new double [ys.size()];
		for (int i=0; i<ys.size(); i++) y_dbl[i] = ys.get(i);
		return y_dbl;
	}
	
}
