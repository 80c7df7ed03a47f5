/*
 * Holds a request's integer type, string parameters and integer format through plain setters and
 * getters; nothing validates or combines these values.
 */
package com.galtetro.app.data;

public class Request {

	private int type;
	private String parameters;
	private int format;


	public void setType(int type) {
		this.type = type;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public void setFormat(int format) {
		this.format = format;
	}

	public int getType() {
		return type;
	}

	public String getParameters() {
		return parameters;
	}

	public int getFormat() {
		return format;
	}
}
