/*
 * Holds the upload key, file type and suffix copied from an MtUploadBean, with each null replaced
 * by an empty string.
 */
package com.renvozo.mtuploader.bean;

public class MtBusinessBean {

    public String mUploadKey;

    public String mFileType;

    public String mSuffix;


    /**
     * Fills this instance in place and returns it, so one expression can create and fill a bean. A
     * null bean argument throws NullPointerException on the first getter call.
     */
    public MtBusinessBean getBusinessBeanFromUploadBean(MtUploadBean bean) {
        String uploadKey = bean.getUploadKey() == null ? "" : bean.getUploadKey();
        String fileType =  bean.getFileType() == null ? "" : bean.getFileType();
        String suffix = bean.getSuffix() == null ? "" : bean.getSuffix();

        this.setUploadKey(uploadKey);
        this.setFileType(fileType);
        this.setSuffix(suffix);
        return this;
    }

    public String getFileType() {
        return mFileType;
    }

    public String getSuffix() {
        return mSuffix;
    }

    public String getUploadKey() {
        return mUploadKey;
    }

    public void setFileType(String fileType) {
        mFileType = fileType;
    }

    public void setSuffix(String suffix) {
        mSuffix = suffix;
    }

    public void setUploadKey(String uploadKey) {
        mUploadKey = uploadKey;
    }
}
