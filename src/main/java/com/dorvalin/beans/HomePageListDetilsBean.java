/*
 * Holds a String result code and message with one list of GoodsListEntity records, each having
 * eleven fields behind plain getters and setters.
 */
package com.dorvalin.beans;

import java.util.List;

public class HomePageListDetilsBean {

    private String resultCode;
    private String resultMessage;
    /**
     * Null until setGoodsList runs; the setter keeps the caller's list reference, so later changes
     * to that list are visible through getGoodsList.
     */
    private List<GoodsListEntity> goodsList;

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

    public List<GoodsListEntity> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsListEntity> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Has the same fields and accessors as HomePageBean.GoodsListEntity but is a separate type, so
     * an instance of one cannot be passed where the other is expected, moving data between them
     * means copying field by field, and a change to one class is not carried over to the other.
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
        /**
         * All fields but CarouselPic are Strings: a value such as SurplusPeople "3" must go
         * through Integer.parseInt before arithmetic, and null or non-numeric text makes that call
         * throw NumberFormatException.
         */
        private String SurplusPeople;
        private String Benshu;
        /**
         * Element type is unknown (List<?>), so readers get Object and must cast, and the setter
         * accepts a list of any element type.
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
}
