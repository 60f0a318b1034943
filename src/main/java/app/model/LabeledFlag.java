/*
 * Serializable pair of a boolean flag and a text label, set in the constructor and only read
 * afterwards.
 */
package app.model;

import java.io.Serializable;

public class LabeledFlag implements Serializable {
	
	private boolean flag;
	private String label;
	
	public LabeledFlag(boolean flag, String label) {

		this.flag = flag;
		this.label = label;
		
	}
	
	public String getLabel() {
		return label;
	}
	
	public boolean isFlag() {
		return flag;
	}
	
}
