/*
 * Aggregates a String result code and message with five independent lists, one per nested entity
 * type. Each nested class is a flat record of String fields, and GoodsListEntity adds an untyped
 * CarouselPic list. Getters and setters store and return what they are given, with no conversion
 * or validation. Nothing in these classes ties an entry in one list to an entry in another, so any
 * matching across lists is left to the caller.
 */
package com.dorvalin.beans;

import java.util.List;

/**
 * 首页数据bean
 */
public class HomePageBean {

    private String resultMessage;
    /**
     * resultCode is a String here, so it must be compared with equals rather than == or numeric
     * comparison.
     */
    private String resultCode;
    private List<BannerListEntity> bannerList;
    private List<GoodsListEntity> goodsList;
    private List<ActivityListEntity> activity;
    private List<WaitwinListEntity> waitwinList;
    /**
     * Each of the five list fields stays null until its setter runs, so readers must allow for
     * null as well as an empty list.
     */
    private List<WinningDataEntity> winningData;

    public List<WinningDataEntity> getWinningData() {
        return winningData;
    }

    public void setWinningData(List<WinningDataEntity> winningData) {
        this.winningData = winningData;
    }

    public List<ActivityListEntity> getActivity() {
        return activity;
    }

    public void setActivity(List<ActivityListEntity> activity) {
        this.activity = activity;
    }

    public List<WaitwinListEntity> getWaitwinList() {
        return waitwinList;
    }

    public void setWaitwinList(List<WaitwinListEntity> waitwinList) {
        this.waitwinList = waitwinList;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public List<BannerListEntity> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerListEntity> bannerList) {
        this.bannerList = bannerList;
    }

    public List<GoodsListEntity> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListEntity> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Four String fields; type is kept as raw text and nothing here restricts it to a set of
     * allowed values.
     */
    public static class BannerListEntity {

        private String id;
        private String img;
        private String type;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Every field except CarouselPic is a String, so arithmetic on values like TotalPeople needs
     * parsing first: with TotalPeople "100" and PartakePeopleNum "40", Integer.parseInt yields 40
     * and 100 for a ratio of 0.4, while null or non-numeric text throws NumberFormatException.
     */
    public static class GoodsListEntity {

        private String GoodsId;
        private String Qishu;
        private String Pic;
        private String Name;
        private String Describe;
        private String Price;
        private String TotalPeople;
        private String PartakePeopleNum;
        private String SurplusPeople;
        private String Benshu;
        /**
         * Declared List<?>, so elements come back as Object and must be cast by the reader, and
         * the setter accepts a list of any element type.
         */
        private List<?> CarouselPic;

        public String getBenshu() {
            return Benshu;
        }

        public void setBenshu(String Benshu) {
            this.Benshu = Benshu;
        }

        public String getDescribe() {
            return Describe;
        }

        public void setDescribe(String Describe) {
            this.Describe = Describe;
        }

        public String getGoodsId() {
            return GoodsId;
        }

        public void setGoodsId(String GoodsId) {
            this.GoodsId = GoodsId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getPartakePeopleNum() {
            return PartakePeopleNum;
        }

        public void setPartakePeopleNum(String PartakePeopleNum) {
            this.PartakePeopleNum = PartakePeopleNum;
        }

        public String getPic() {
            return Pic;
        }

        public void setPic(String Pic) {
            this.Pic = Pic;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public String getQishu() {
            return Qishu;
        }

        public void setQishu(String Qishu) {
            this.Qishu = Qishu;
        }

        public String getSurplusPeople() {
            return SurplusPeople;
        }

        public void setSurplusPeople(String SurplusPeople) {
            this.SurplusPeople = SurplusPeople;
        }

        public String getTotalPeople() {
            return TotalPeople;
        }

        public void setTotalPeople(String TotalPeople) {
            this.TotalPeople = TotalPeople;
        }

        public List<?> getCarouselPic() {
            return CarouselPic;
        }

        public void setCarouselPic(List<?> CarouselPic) {
            this.CarouselPic = CarouselPic;
        }
    }

    /**
     * Fields are package-private, so code in com.dorvalin.beans can set startTime and title
     * directly without the setters.
     */
    public static class ActivityListEntity {

        String startTime;
        String title;

        public String getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Also package-private; setGoodsId and setPeriods take lowercase parameters and assign the
     * capitalized fields without this, while the other setters use this because their parameter
     * names match the fields.
     */
    public static class WaitwinListEntity {

        String GoodsId;
        String Periods;
        String status;
        String goodsPic;
        String goodsName;
        /**
         * waitwin_time is a String with no format checked here; any time arithmetic or ordering on
         * it needs the caller to parse it.
         */
        String waitwin_time;

        public String getGoodsId() {
            return GoodsId;
        }

        public void setGoodsId(String goodsId) {
            GoodsId = goodsId;
        }

        public String getPeriods() {
            return Periods;
        }

        public void setPeriods(String periods) {
            Periods = periods;
        }

        public String getStatus() {
            return status;
        }

        public String getGoodsPic() {
            return goodsPic;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getWaitwin_time() {
            return waitwin_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setGoodsPic(String goodsPic) {
            this.goodsPic = goodsPic;
        }

        public void setWaitwin_time(String waitwin_time) {
            this.waitwin_time = waitwin_time;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }

    /**
     * Under JavaBeans naming the accessors for Qishu and Pic expose properties qishu and pic,
     * which differ in case from the fields, whereas goodsName and winId match their accessors
     * exactly.
     */
    public static class WinningDataEntity {

        private String goodsName;
        private String Qishu;
        private String Pic;
        private String winId;

        public String getGoodsName() {
            return goodsName;
        }

        public String getQishu() {
            return Qishu;
        }

        public String getPic() {
            return Pic;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setQishu(String Qishu) {
            this.Qishu = Qishu;
        }

        public void setPic(String Pic) {
            this.Pic = Pic;
        }

        public String getWinId() {
            return winId;
        }

        public void setWinId(String winId) {
            this.winId = winId;
        }
    }
}
