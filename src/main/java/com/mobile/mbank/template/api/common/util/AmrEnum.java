package com.mobile.mbank.template.api.common.util;

/**
 * 应用内 H5 应用(离线包)的 appId
 */
public enum AmrEnum {
    USERINFO("20200101"),//设置(用户信息)
    BOOKING_POINTS("20200102"),//预约积分
    MYRESERVA("20200103"),//我的预约、我的事项
    ELECTRONICDOC("20200104"),//电子证照
    MY_ITEMS("20200105"),//我的办件
    HEALTHFILE("20200106"),//我的健康档案
    REWORK("20200108"),//事项预约、我的附近
    PAYMENT("20200109"),//生活缴费
    HEALTHRECORD("20200110"),//档案查验
    REWGISTRATION("20200111"),//预约挂号
    RACKEXAMPLE("20200112"),//机构黑榜
    TREATMENTINFO("20200113"),//机构信息
    VACCINATION("20200114"),//预防接种机构
    SENIOR_TREATMENT_CARD("20200115"),//敬老优待卡
    OLD_AGE_ALLOWANCE("20200116"),//高龄津贴
    STARTPROCESS("20200117"),//补贴进度查询
    STARTHIS("20200118"),//补贴申请历史
    TAKEITEMSQUERY("20200119"),//自主参训项目
    PROFESSSKILLQUERY("20200120"),//职业技能鉴定成绩
    HIGHACADEMY("20200121"),//院校信息
    PUBLICSCHOOL("20200122"),//公办中小学信息
    MIDDLESMALL("20200123"),//民办中小学信息
    PUBLICKINDS("20200124"),//公办幼儿园
    LOCALKINDSCHOOL("20200125"),//民办幼儿园
    LICENCEQUERY("20200126"),//职业技能培训机构
    WELFORGANIZATION("20200127");//社会福利机构信息

    private final String appId;

    AmrEnum(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
