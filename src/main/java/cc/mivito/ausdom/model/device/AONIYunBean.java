/*
 * Stores descriptive fields for one item, nearly all as text, plus an int number. A list of the
 * same type lets an item hold child items, so instances can form a tree. The getters and setters
 * copy values without checks, and toString prints the whole tree.
 */
package cc.mivito.ausdom.model.device;

import java.util.List;

public class AONIYunBean {

    private String dataString;
    private String fileNameString;
    private int numberInt;
    private String timeString;
    private String nameString;
    private String sizeString;
    /**
     * Null until setYunBeanList is called. The setter stores the given list reference, so later
     * changes to that list are visible here.
     */
    private List<AONIYunBean> yunBeanList;
    private String pathString;
    private String timeLengthString;
    private String typeString;
    private String folderString;

    /**
     * Kept as a String like the size and duration fields, so any numeric use needs parsing by the
     * caller.
     */
    private String frameRate;

    /**
     * Concatenates every field, quoting strings but not numberInt, and prints null fields as null.
     * The list is printed through its own toString, which calls this method on each child. Output
     * length therefore grows with nesting depth, and an item must never appear in its own
     * descendants' lists, or the recursion never ends.
     */
    @Override
    public String toString() {
        return "AONIYunBean{" +
                "dataString='" + dataString + '\'' +
                ", fileNameString='" + fileNameString + '\'' +
                ", numberInt=" + numberInt +
                ", timeString='" + timeString + '\'' +
                ", nameString='" + nameString + '\'' +
                ", sizeString='" + sizeString + '\'' +
                ", yunBeanList=" + yunBeanList +
                ", pathString='" + pathString + '\'' +
                ", timeLengthString='" + timeLengthString + '\'' +
                ", typeString='" + typeString + '\'' +
                ", folderString='" + folderString + '\'' +
                ", frameRate='" + frameRate + '\'' +
                '}';
    }

    public String getFileNameString() {
        return fileNameString;
    }

    public void setFileNameString(String fileNameString) {
        this.fileNameString = fileNameString;
    }

    public String getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(String frameRate) {
        this.frameRate = frameRate;
    }

    public String getDataString() {
        return dataString;
    }

    public void setDataString(String dataString) {
        this.dataString = dataString;
    }

    public int getNumberInt() {
        return numberInt;
    }

    public void setNumberInt(int numberInt) {
        this.numberInt = numberInt;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public String getNameString() {
        return nameString;
    }

    public void setNameString(String nameString) {
        this.nameString = nameString;
    }

    public String getSizeString() {
        return sizeString;
    }

    public void setSizeString(String sizeString) {
        this.sizeString = sizeString;
    }

    public List<AONIYunBean> getYunBeanList() {
        return yunBeanList;
    }

    public void setYunBeanList(List<AONIYunBean> yunBeanList) {
        this.yunBeanList = yunBeanList;
    }

    public String getPathString() {
        return pathString;
    }

    public void setPathString(String pathString) {
        this.pathString = pathString;
    }

    public String getTimeLengthString() {
        return timeLengthString;
    }

    public void setTimeLengthString(String timeLengthString) {
        this.timeLengthString = timeLengthString;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public String getFolderString() {
        return folderString;
    }

    public void setFolderString(String folderString) {
        this.folderString = folderString;
    }
}
