/*
 * Holds the OS type, device id, device name and tenant id for a registDevice POST;
 * RegistBlackDeviceRequestBean declares the same four fields and differs only in its endpoint. The
 * OS type is a boxed Integer and the other three are Strings, all null until their setters run.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * 端末登録のリクエストデータ
 */
public class RegistDeviceRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -3282203006976443031L;

	private Integer os_type;
	private String device_id;
	private String device_name;
	private String tenant_id;

	public Integer getOs_type() {
		return os_type;
	}
	public void setOs_type(Integer os_type) {
		this.os_type = os_type;
	}

	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getDevice_name() {
		return device_name;
	}
	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}

	public String getTenant_id() {
		return tenant_id;
	}
	public void setTenant_id(String tenant_id) {
		this.tenant_id = tenant_id;
	}

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/registDevice"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}
}
