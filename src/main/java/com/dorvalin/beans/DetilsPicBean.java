/*
 * Holds a String result code and message next to a two-level list: each DataListBean carries a
 * list of ImagesBean entries, and each entry pairs an img String with int x and y values behind
 * accessors that store and return values with no checks.
 */
package com.dorvalin.beans;

import java.util.List;

/**
 * 晒图详情
 */
public class DetilsPicBean {

    private String resultMessage;
    private String resultCode;
    /**
     * Stays null until setDataList runs, and the setter keeps the caller's list reference, so
     * later edits to that list show through getDataList.
     */
    private List<DataListBean> DataList;

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setDataList(List<DataListBean> DataList) {
        this.DataList = DataList;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getResultCode() {
        return resultCode;
    }

    public List<DataListBean> getDataList() {
        return DataList;
    }

    public static class DataListBean {

        /**
         * Public as well as wrapped by getImages and setImages, so code can read or replace the
         * list without the accessors.
         */
        public List<ImagesBean> Images;

        public void setImages(List<ImagesBean> Images) {
            this.Images = Images;
        }

        public List<ImagesBean> getImages() {
            return Images;
        }

        public static class ImagesBean {

            private String img;
            /**
             * y and x default to 0 until set, so an unset coordinate cannot be told apart from a
             * real 0.
             */
            private int y;
            private int x;

            public void setImg(String img) {
                this.img = img;
            }

            public void setY(int y) {
                this.y = y;
            }

            public void setX(int x) {
                this.x = x;
            }

            public String getImg() {
                return img;
            }

            public int getY() {
                return y;
            }

            public int getX() {
                return x;
            }
        }
    }
}
