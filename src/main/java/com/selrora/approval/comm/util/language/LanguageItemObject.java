/*
 * Holds one language entry: display name, code and image name. Setters are package-private, so
 * only this package can fill an entry.
 */
package com.selrora.approval.comm.util.language;

public class LanguageItemObject {

	private String name;
	private String code;
	private String imageName;

	public String getImageName() {
		return imageName;
	}

	void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getCode() {
		return code;
	}

	void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	void setPosition(int position) {
	}

}
