/*
 * Request rule that writes one header onto a HeaderTarget when headers are applied and leaves the
 * request object itself untouched. The integer mode picks how an existing header of the same name
 * is treated.
 */
package com.welderel.utils.http;

import com.welderel.utils.http2.HeaderTarget;
import com.welderel.utils.http2.RequestConfigurer;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHeader;

public class HeaderRule 
	implements RequestConfigurer
{
	private final String name;
	private final String value;
	private final int mode;

	public HeaderRule(String _name, String _value, int _mode) {
		name = _name;
		value = _value;
		mode = _mode;
	}

	/**
	 * @return - a new header with the given name and value.
	 */
	protected static Header createHeader(String _name, String _value) {
		return new BasicHeader(_name, _value);
	}

	private void applyHeader(HeaderTarget _target) {
		// A null name makes the rule do nothing; a null value is still passed on to the header.
		if (name != null) {
			final Header h;
			// mode 1: add only if absent, mode 2: replace existing, otherwise: add
			switch(mode) {
			case 1:
				if (!_target.containsHeader(name)) {
					h = createHeader(name, value);
					_target.addHeader(h);
				}
				break;
			case 2:
				h = createHeader(name, value);
				_target.setHeader(h);
				break;
			// Any mode other than 1 or 2, such as 0, appends, so applying the rule twice yields
			// duplicate headers.
			default:
				h = createHeader(name, value);
				_target.addHeader(h);
			}
		}
	}

	@Override
	public void applyHeaders(HeaderTarget _target) {
		applyHeader(_target);
	}
	@Override
	public void applyToRequest(HttpRequestBase _r) {
		// nothing to do here
	}
}
