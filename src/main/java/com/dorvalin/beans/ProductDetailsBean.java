/*
 * Holds a String result code and message plus three nested parts: one GoodsBean, a list of
 * PartakeBean records and one ShareBean. GoodsBean is a flat set of String fields plus an
 * ArrayList<String> CarouselPic, with its field declarations scattered among its methods.
 * PartakeBean mixes String fields with an int BuyNumber, and ShareBean holds three Strings.
 * Getters and setters store and return values unchanged, with no conversion or validation.
 */
package com.dorvalin.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品详情页
 */
public class ProductDetailsBean {

    private String resultMessage;
    /**
     * resultCode is a String here, so it is compared with equals, not == or as a number.
     */
    private String resultCode;
    private GoodsBean Goods;
    private List<PartakeBean> Partake;

    /**
     * The accessors are named getShared and setShared, so under JavaBeans naming the property is
     * shared while the field is Share; anything matching by property name and anything matching by
     * field name see different keys.
     */
    private ShareBean Share;

    /**
     * Returns the stored ShareBean object itself, so changes made through it affect this bean's
     * share data.
     */
    public ShareBean getShared() {
        return Share;
    }

    public void setShared(ShareBean shareBean) {
        Share = shareBean;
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

    public GoodsBean getGoods() {
        return Goods;
    }

    public void setGoods(GoodsBean Goods) {
        this.Goods = Goods;
    }

    public List<PartakeBean> getPartake() {
        return Partake;
    }

    public void setPartake(List<PartakeBean> Partake) {
        this.Partake = Partake;
    }

    /**
     * The setters other than setIsEnd assign without this, because each parameter differs from its
     * field only in the case of the first letter.
     */
    public static class GoodsBean {

        /**
         * Every field in GoodsBean except CarouselPic is a String, so values such as Price or
         * TotalPeople need parsing before arithmetic: "5" gives 5 via Integer.parseInt, while null
         * or non-numeric text throws NumberFormatException.
         */
        private String WinUserAvatar;
        private String TypeName;
        private String TypeStatus;
        private String GoodsId;
        private String Qishu;
        private String Pic;
        private String Name;
        private String Describes;
        private String Price;
        private String Benshu;
        private String TotalPeople;
        private String CanBuyNum;
        private String WinCode;
        private String WinUserName;
        private String AnnouncedTime;

        private String WinUserAttend;
        private String WinUserId;
        private String WinUserOrderNo;
        /**
         * CountDown is a String; nothing here converts it to a time unit, so the reader decides
         * how to interpret it.
         */
        private String CountDown;
        /**
         * Typed ArrayList<String>, unlike the List<?> CarouselPic in the home-page goods classes,
         * so elements come back as String without a cast, but setCarouselPic accepts only an
         * ArrayList, not other List types.
         */
        private ArrayList<String> CarouselPic;

        /**
         * getIsEnd and setIsEnd give a property named isEnd whose value is text, so callers
         * compare it with equals rather than testing it as a boolean.
         */
        public String getIsEnd() {
            return isEnd;
        }

        public void setIsEnd(String isEnd) {
            this.isEnd = isEnd;
        }

        /**
         * This field, like PartakePeopleNum and SurplusPeople further down, is declared after
         * methods that use it; a field is in scope across the whole class body, so its position
         * has no effect on behaviour.
         */
        private String isEnd;

        public String getWinUserOrderNo() {
            return WinUserOrderNo;
        }

        public void setWinUserOrderNo(String winUserOrderNo) {
            WinUserOrderNo = winUserOrderNo;
        }

        public String getCanBuyNum() {
            return CanBuyNum;
        }

        public void setCanBuyNum(String canBuyNum) {
            CanBuyNum = canBuyNum;
        }

        public void setGoodsId(String goodsId) {
            GoodsId = goodsId;
        }

        public void setQishu(String qishu) {
            Qishu = qishu;
        }

        public void setPic(String pic) {
            Pic = pic;
        }

        public void setName(String name) {
            Name = name;
        }

        public void setDescribes(String describes) {
            Describes = describes;
        }

        public void setPrice(String price) {
            Price = price;
        }

        public void setTotalPeople(String totalPeople) {
            TotalPeople = totalPeople;
        }



        public void setPartakePeopleNum(String partakePeopleNum) {
            PartakePeopleNum = partakePeopleNum;
        }

        public void setSurplusPeople(String surplusPeople) {
            SurplusPeople = surplusPeople;
        }

        public void setBenshu(String benshu) {
            Benshu = benshu;
        }

        public void setTypeStatus(String typeStatus) {
            TypeStatus = typeStatus;
        }

        public void setTypeName(String typeName) {
            TypeName = typeName;
        }
        /**
         * Stores the given ArrayList reference, so later changes to that list show through
         * getCarouselPic.
         */
        public void setCarouselPic(ArrayList<String> carouselPic) {
            CarouselPic = carouselPic;
        }

        public void setCountDown(String countDown) {
            CountDown = countDown;
        }

        public void setAnnouncedTime(String announcedTime) {
            AnnouncedTime = announcedTime;
        }

        public void setWinUserName(String winUserName) {
            WinUserName = winUserName;
        }

        public void setWinCode(String winCode) {
            WinCode = winCode;
        }

        public void setWinUserAvatar(String winUserAvatar) {
            WinUserAvatar = winUserAvatar;
        }

        public void setWinUserId(String winUserId) {
            WinUserId = winUserId;
        }

        public void setWinUserAttend(String winUserAttend) {
            WinUserAttend = winUserAttend;
        }

        private String PartakePeopleNum;
        private String SurplusPeople;

        public String getGoodsId() {
            return GoodsId;
        }

        public String getQishu() {
            return Qishu;
        }

        public String getPic() {
            return Pic;
        }

        public String getName() {
            return Name;
        }

        public String getDescribes() {
            return Describes;
        }

        public String getPrice() {
            return Price;
        }

        public String getTotalPeople() {
            return TotalPeople;
        }

        public String getPartakePeopleNum() {
            return PartakePeopleNum;
        }

        public String getSurplusPeople() {
            return SurplusPeople;
        }

        public String getBenshu() {
            return Benshu;
        }

        public String getTypeStatus() {
            return TypeStatus;
        }

        public String getTypeName() {
            return TypeName;
        }

        public ArrayList<String> getCarouselPic() {
            return CarouselPic;
        }

        public String getCountDown() {
            return CountDown;
        }

        public String getAnnouncedTime() {
            return AnnouncedTime;
        }

        public String getWinUserName() {
            return WinUserName;
        }

        public String getWinCode() {
            return WinCode;
        }

        public String getWinUserAvatar() {
            return WinUserAvatar;
        }

        public String getWinUserId() {
            return WinUserId;
        }

        public String getWinUserAttend() {
            return WinUserAttend;
        }
    }

    /**
     * BuyNumber is the one int field and reads 0 until set, while the four String fields read
     * null; setTime assigns the capitalized Time without this because its parameter is lowercase.
     */
    public static class PartakeBean {
        private String orderNo;
        private String Phone;
        private int BuyNumber;
        private String Time;
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public int getBuyNumber() {
            return BuyNumber;
        }

        public void setBuyNumber(int BuyNumber) {
            this.BuyNumber = BuyNumber;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String time) {
            Time = time;
        }
    }

    /**
     * Three String fields set through lowercase-parameter setters; nothing checks that Url is
     * well-formed or that Title and Content are non-null.
     */
    public static class ShareBean {
        private String Title;
        private String Content;
        private String Url;

        public String getTitle() {
            return Title;
        }

        public String getContent() {
            return Content;
        }

        public String getUrl() {
            return Url;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public void setContent(String content) {
            Content = content;
        }

        public void setUrl(String url) {
            Url = url;
        }
    }
}
