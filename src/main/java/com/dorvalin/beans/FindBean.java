/*
 * Holds a String result code and message with a list of ListEntity records, each carrying five
 * String fields read and written through plain accessors.
 */
package com.dorvalin.beans;

public class FindBean {

    private String resultMessage;
    private String resultCode;
    /**
     * java.util.List is written in full because the file has no imports; the field itself is named
     * List, and this.List in the setter refers to the field, not the type.
     */
    private java.util.List<ListEntity> List;

    public String getResultMessage() {
        return resultMessage;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public java.util.List<ListEntity> getList() {
        return List;
    }

    public void setList(java.util.List<ListEntity> List) {
        this.List = List;
    }

    /**
     * These fields have package access, so classes in com.dorvalin.beans can read and write
     * them without the accessors.
     */
    public static class ListEntity {

        String Title;
        String Url;
        String Content;
        String ActivityPic;
        String Img;

        public String getTitle() {
            return Title;
        }

        public String getUrl() {
            return Url;
        }

        public String getContent() {
            return Content;
        }

        public String getActivityPic() {
            return ActivityPic;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public void setActivityPic(String ActivityPic) {
            this.ActivityPic = ActivityPic;
        }

        public String getImg() {
            return Img;
        }

        /**
         * The one setter in ListEntity whose parameter is lowercase, so it assigns Img without
         * this.
         */
        public void setImg(String img) {
            Img = img;
        }
    }
}
