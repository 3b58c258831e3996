package com.telvetor.midas.core.bean.otv;

/**
 * Device type key of the device view; equal when id and name are equal, so devices of one type
 * share a key.
 */
public class OtvDeviceTypeBean {

	private Integer id;

	private String name;

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof OtvDeviceTypeBean)) {
			return false;
		}
		OtvDeviceTypeBean other = (OtvDeviceTypeBean) o;
		return (id == null ? other.id == null : id.equals(other.id))
				&& (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode() {
		return (id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
