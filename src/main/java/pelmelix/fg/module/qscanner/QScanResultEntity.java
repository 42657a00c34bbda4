/*
 * Holds one scan result as public fields and carries it across an Android Parcel or through Java
 * serialization. writeToParcel and the CREATOR's createEntity must use the same order and the same
 * types, field by field, because a Parcel has no field names. A field added in one of them must be
 * added at the same position in the other. If one read is out of step, every later value is read
 * wrong.
 */
package pelmelix.fg.module.qscanner;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类定义了扫描结果的实体类对象。
 */
public class QScanResultEntity implements Parcelable, Serializable {
	/**
	 * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	//	软件包名
	public String packageName;
	public String certMd5;
	//	应用软件名称
	public String name;
	//  应用软件显示名称
	public String label;
	public String softName;
//	应用软件版本
	public String version;
	public int versionCode;
	public String path;
//	扫描结果的类型
	public int type;
	public int apkType;
	public int sourceType;
	public int scanState;
	public int size;
	public String md5;
	public int category;
	public String extraText;
	public String virusName;
	public List<String> tags;
	/**
	 * Starts at -1 rather than 0, and this value is written and read back like any other field.
	 */
	public int cloudLevel = -1;
	public int cloudType = -1;
	public boolean isVirus = false;
	public boolean isCloud = false;
	public boolean isSystem = false;
	public boolean isTrusted = false;
	public int scanFlags = 0;
	public int scanTime = 0;
	public int costTime = 0;
	
	public QScanResultEntity() {
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(softName);
		dest.writeString(version);
		dest.writeInt(versionCode);
		dest.writeString(path);
		dest.writeInt(apkType);
		dest.writeString(certMd5);
		dest.writeInt(size);
		dest.writeInt(type);
		dest.writeInt(sourceType);
		dest.writeInt(scanState);
		
		dest.writeString(name);
		dest.writeString(label);
		dest.writeString(extraText);
		dest.writeString(md5);
		dest.writeInt(category);
		dest.writeString(virusName);
		// A null list and an empty list both write a count of 0. On reading, the list is then left
		// null, so an empty list comes back as null.
		if( tags != null && tags.size() != 0 ){
			dest.writeInt(tags.size());
			dest.writeStringList(tags);
		} else {
			dest.writeInt(0);
		}
		dest.writeInt(cloudLevel);
		dest.writeInt(cloudType);
		// Each boolean takes one byte, 1 for true and 0 for false. The reader treats only 1 as
		// true.
		dest.writeByte((byte)(isVirus ? 1 : 0));
		dest.writeByte((byte)(isCloud ? 1 : 0));
		dest.writeByte((byte)(isSystem ? 1 : 0));
		dest.writeByte((byte)(isTrusted ? 1 : 0));
		dest.writeInt(scanFlags);
		dest.writeInt(scanTime);
		dest.writeInt(costTime);
		
	}
	
	/**
	 * 创建Parcelable对象所必须实现的。
	 */
	public static final Parcelable.Creator<QScanResultEntity> CREATOR = new Creator<QScanResultEntity>(){

		@Override
		public QScanResultEntity createFromParcel(
				Parcel source) {
			return createEntity(source);
		}

		@Override
		public QScanResultEntity[] newArray(int size) {
			return createArray(size);
		}
		
		public QScanResultEntity createEntity(Parcel source){
			QScanResultEntity entity = new QScanResultEntity();
			entity.packageName = source.readString();
			entity.softName = source.readString();
			entity.version = source.readString();
			entity.versionCode = source.readInt();
			entity.path = source.readString();
			entity.apkType = source.readInt();
			entity.certMd5 = source.readString();
			entity.size = source.readInt();
			entity.type = source.readInt();
			entity.sourceType = source.readInt();
			entity.scanState = source.readInt();
			
			entity.name = source.readString();
			entity.label = source.readString();
			entity.extraText = source.readString();
			entity.md5 =source.readString();
			entity.category = source.readInt();
			
			entity.virusName = source.readString();
			// The count only decides whether a list follows. readStringList then reads the length
			// that writeStringList stored itself.
			int	numTags = source.readInt();
			if(numTags > 0) {
				entity.tags = new ArrayList<String>(numTags);
				source.readStringList(entity.tags);
			}
			entity.cloudLevel =	source.readInt();
			entity.cloudType = source.readInt();
			entity.isVirus = source.readByte() == 1;
			entity.isCloud = source.readByte() == 1;
			entity.isSystem = source.readByte() == 1;
			entity.isTrusted = source.readByte() == 1;
			entity.scanFlags = source.readInt();
			entity.scanTime = source.readInt();
			entity.costTime = source.readInt();
			return entity;
		}
		
		// Returns an array of nulls, as Parcelable.Creator.newArray requires.
		public QScanResultEntity[] createArray(int size) {
			return new QScanResultEntity[size];
		}
	};
}
