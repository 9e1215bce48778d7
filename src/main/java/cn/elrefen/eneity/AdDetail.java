/*
 * Serializable holder for one ad's adName, link, mediaCode and mediaType, built empty and filled
 * through setters; each getter returns null until its setter has run.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class AdDetail implements Serializable {
	/**
	 * A fixed UID lets serialized instances be read back while the class stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String adName;
	private String link;
	private String mediaCode;
	private String mediaType;

	public AdDetail() {
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getMediaCode() {
		return mediaCode;
	}

	public void setMediaCode(String mediaCode) {
		this.mediaCode = mediaCode;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
}
