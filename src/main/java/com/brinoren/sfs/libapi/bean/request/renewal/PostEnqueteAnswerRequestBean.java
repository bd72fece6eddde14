/*
 * Sends the answers to one enquete by POST to postEnqueteAnswer, as two parallel lists matched by
 * position.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

import java.util.ArrayList;

/**
 * PostEnqueteAnswerTask のリクエストデータ
 * enquete_priority[n] の設問への回答が answer[n]（複数選択は改行区切り）
 */
public class PostEnqueteAnswerRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 6202563517296147360L;

	private Integer enquete_id;
	/**
	 * The two lists pair only by index, and nothing here checks that they have the same length, so
	 * the caller has to fill them in step.
	 */
	private ArrayList<Integer> enquete_priority;
	private ArrayList<String> answer;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/postEnqueteAnswer"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}

	public Integer getEnquete_id() {
		return enquete_id;
	}

	public void setEnquete_id(Integer enquete_id) {
		this.enquete_id = enquete_id;
	}

	public ArrayList<Integer> getEnquete_priority() {
		return enquete_priority;
	}

	/**
	 * Keeps the caller's ArrayList itself, so adding to it after this call changes what the bean
	 * holds.
	 */
	public void setEnquete_priority(ArrayList<Integer> enquete_priority) {
		this.enquete_priority = enquete_priority;
	}

	public ArrayList<String> getAnswer() {
		return answer;
	}

	public void setAnswer(ArrayList<String> answer) {
		this.answer = answer;
	}
}
