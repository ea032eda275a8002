/*
 * Holds one mount table entry: the device, its mount point and whether it is mounted read-write.
 * Fields start as empty strings and false, and copy builds a new instance with the same three
 * values.
 */
package tuba.tools.shell;

import java.io.Serializable;

public class FileMountInfo implements Serializable {
	private String device = "";
	private String mountPoint = "";
	private boolean rw = false;

	public FileMountInfo copy() {
		FileMountInfo fileMountInfo = new FileMountInfo();
		fileMountInfo.setDevice(this.device);
		fileMountInfo.setMountPoint(this.mountPoint);
		fileMountInfo.setRw(this.rw);

		return fileMountInfo;
	}

	public String getDevice() {
		return this.device;
	}

	public String getMountPoint() {
		return this.mountPoint;
	}

	public boolean isRw() {
		return this.rw;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setMountPoint(String mountPoint) {
		this.mountPoint = mountPoint;
	}

	public void setRw(boolean rw) {
		this.rw = rw;
	}
}
