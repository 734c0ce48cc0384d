/*
 * Carries one chunk of frame bytes with a timestamp, an optional label and a byte count, and
 * passes it between Android components as a Parcelable. writeToParcel and readFromParcel handle
 * the fields in the same order. The Parcel constructor rebuilds an object by sizing its array from
 * the stored count before reading the bytes.
 */
package com.syvetia.yuexia.component.recorder;

import android.os.Parcel;
import android.os.Parcelable;

public class SavedFrames implements Parcelable { //第一步 全局变量要序列化 

	byte[] data = null;
	
	long timeStamp = 0;
	
	String label = null;
	
	/**
	 * Byte count that readFromParcel uses to size data. setData and the two-argument constructor
	 * leave it unchanged, so it must equal data.length before the object is written.
	 */
	int length = 0;
	
	public SavedFrames(){
		length = 0;
		data = new byte[0];
		timeStamp = 0;
		label = null;
	}

	public SavedFrames(byte[] data1, long timeStamp1) {
		data = data1;
		timeStamp = timeStamp1;
	} 

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	@Override
	public int describeContents() { 
		return 0;
	}

	/**
	 * Android reads this static field by its exact name when it rebuilds SavedFrames objects from
	 * a Parcel.
	 */
	public static final Parcelable.Creator<SavedFrames> CREATOR = new SavedFramesCreator(); //第四步,实现Parcelable.Creator<T> 接口,并命名为CREATOR
	@Override
	public void writeToParcel(Parcel dest, int flags) { // 第二步 写读顺序要一致.
		// The order is timestamp, length, data, label; writeByteArray also writes the array's own
		// size before its bytes.
		dest.writeLong(timeStamp);
		dest.writeInt(length);
		dest.writeByteArray(data);
		dest.writeString(label);
	}

	public SavedFrames(Parcel in) { //第三步 写一个包含所有序列化变量的构造器
		readFromParcel(in);
	}

	final void readFromParcel(Parcel in) { //第五步 写一个读类完成上面的构造器方法 在具体的类中实现
		timeStamp = in.readLong();
		length = in.readInt();
		// The array is sized from the length just read, so readByteArray expects exactly that many
		// bytes in the Parcel.
		data = new byte[length];
		in.readByteArray(data);
		label = in.readString();
	}

	 
}
