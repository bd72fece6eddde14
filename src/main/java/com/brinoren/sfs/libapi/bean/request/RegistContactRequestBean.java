/*
 * Collects the contact form values (mail address, device name, OS version, title, type, text and
 * device id) for a registContact POST. Six of the seven fields are Strings; only contact_type is
 * numeric, and as a boxed Integer it stays null until set. The URI and method come only from
 * Property and a constant, so even an empty bean reports the same endpoint.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * RegistContactTask のリクエストデータ
 */
public class RegistContactRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 44831800924440999L;

	/**
	 * Stored exactly as passed; this class does no format check on the address.
	 */
	private String mailaddress;
	private String device_name;
	private String os_ver;
	private String contact_title;
	/**
	 * Boxed, so an unset type is null instead of zero.
	 */
	private Integer contact_type;
	private String contact_text;
	private String device_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/registContact"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}

	public String getMailaddress() {
		return mailaddress;
	}

	public void setMailaddress(String mailaddress) {
		this.mailaddress = mailaddress;
	}

	public String getDevice_name() {
		return device_name;
	}

	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getOs_ver() {
		return os_ver;
	}

	public void setOs_ver(String os_ver) {
		this.os_ver = os_ver;
	}

	public String getContact_title() {
		return contact_title;
	}

	public void setContact_title(String contact_title) {
		this.contact_title = contact_title;
	}

	public Integer getContact_type() {
		return contact_type;
	}

	public void setContact_type(Integer contact_type) {
		this.contact_type = contact_type;
	}

	public String getContact_text() {
		return contact_text;
	}

	public void setContact_text(String contact_text) {
		this.contact_text = contact_text;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
}
