package com.garrebex.passerby.http;

import java.util.List;

public class ApiUrls {
    public static final String baseUrl = "http://app.donation.example/";

    public static final String mobileBaseUrl = "http://m.donation.example/";

    public static final String signSecret = "YOUR_SIGN_SECRET";

    public static final String typeValueOne = "1";
    public static final String typeValueTwo = "2";

    public static final String cryptKey = "B42DcVW8";
    public static final String cryptSalt = "_whhwxbelehyb_";
    public static final String cryptData = "U2FsdGVkX18PIDNkYM3iQ";

    public static final String wechatAppId = "YOUR_WECHAT_APP_ID";
    public static final String qqAppId = "YOUR_QQ_APP_ID";

    public static String sessionCookie;

    public static String clientVersionCode = "01011002";

    public static String clientType = "2";

    public static final String startUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=start&action=index";

    public static final String loginUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=login";

    public static final String deviceUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=device&act=index";

    public static final String checkTokenUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=checkToken";

    public static final String shareUrl = "http://app.donation.example//mobile/dynamic.php?mod=mob&ctl=share&act=share&type=%d&platid=%d&pid=%s&eventid=%s&cardid=%s&urlid=%s";

    public static final String energyListUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=energy&act=list&lastid=%s&direction=%s";

    public static final String projectIndexUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=project&act=index&pid=%s";

    public static final String profileNumberUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=profilenum&act=index";

    public static final String orgProtocolUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=project&act=orgProtocol&oid=";

    public static final String cardUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=payback&act=showCard&pid=";

    public static final String tagListUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=tag&act=list";

    public static final String tagItemUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=tag&act=item&tagid=%s&page=%d";

    public static final String categoryUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=cate&act=cate";

    public static final String categoryItemUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=cate&act=cateItem&cateid=%s&page=%d";

    public static final String searchUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=search&act=index&title=%s&page=%d";

    public static final String projectDetailUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=project&act=projectDetail&pid=%s";

    public static final String projectOrgUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=project&act=projectOrg&oid=%s";

    public static final String commentAddUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=comment&act=add";

    public static final String commentListUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=comment&act=list&pid=%s&page=%d";

    public static final String couponAdListUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=coupon&act=adList";

    public static final String ticketCountUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=ticket&act=getTicketCount";

    public static final String couponFindListUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=coupon&act=findList";

    public static final String couponHotListUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=coupon&act=hotList&page=";

    public static final String couponAllListUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=coupon&act=allList&page=";

    public static final String couponDetailUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=coupon&act=detail&itemid=%s";

    public static final String userCouponDetailUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userCoupon&act=detail&couponid=%s";

    public static final String setCouponUsedUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userCoupon&act=setUsed";

    public static final String setCouponUsedMoreUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userCoupon&act=setUsedMore";

    public static final String indexCategoryUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=index&act=cate&page=";

    public static final String receiveCouponUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=receiveCoupon&act=receive";

    public static final String userCouponInfoUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userCoupon&act=detail&couponid=%s";

    public static final String attendAddUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=attend&act=add";

    public static final String indexUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=index&act=index&page=";

    public static final String projectEventUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=project&act=projectEvent&pid=%s&page=%d";

    public static final String cateListUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=index&act=cateList&cateid=";

    public static final String initialUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=initial&act=index";

    public static final String initialIndexUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=initial&act=index";

    public static final String donateListUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&&ctl=donate&act=list&page=";

    public static final String donateRecordUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=donate&act=record&pay=%s&page=%s";

    public static final String donatePayUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=donate&act=pay&orderid=%s&token=%s";

    public static final String donateNumUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&&ctl=donate&act=num";

    public static final String donateCheckUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=donate&act=check&pid=";

    public static final String weixinAddUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&&ctl=weixin&act=add";

    public static final String weixinPayUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&&ctl=weixin&act=pay";

    public static final String donateNumFailUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=donate&act=numfail";

    public static final String showPartnerUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=payback&act=showPartner&pid=";

    public static final String mbIndexUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=mb&act=index";

    public static final String fundraiseUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=project&act=fundraise&pid=%s&page=%s";

    public static final String updateIndexUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=update&act=index";

    public static final String clearCacheNumberUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=cachenum&act=clearNumber&type=";

    public static final String cacheNumberUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=cachenum&act=getNumber";

    public static final String attendListUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=attend&act=list&offset=";

    public static final String userCouponCateUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userCoupon&act=cate&page=%s&type=%s";

    public static final String attendCancelUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=attend&act=cancel&pids=";

    public static final String userCouponDetailPrefixUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userCoupon&act=detail&couponid=";

    public static final String couponDetailPrefixUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userCoupon&act=detail&couponid=";

    public static final String postcardListUrl = "http://app.donation.example//mobile/dynamic.php?mod=mob&ctl=postcard&act=list&page=";

    public static final String donateAddUrl = "http://app.donation.example//mobile/dynamic.php?mod=mob&&ctl=donate&act=add&devid=%s&pcode=%s&version=%s&paynum=%s&method=%s";

    public static final String openPlatformLoginUrl = "http://app.donation.example//mobile/dynamic.php?mod=mob&ctl=userOpenPlatform&act=login";

    public static final String attendListOffsetUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=attend&act=list&offset=";

    public static final String attendCancelPidsUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=attend&act=cancel&pids=";

    public static final String updateUserInfoUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=updateUserInfo";

    public static final String uploadHeadUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=uploadHead";

    public static final String updateNicknameUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=updateNickname";

    public static final String changeNicknameUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=payback&act=changeNickname";

    public static String paramSuffix1 = "&_UyrdQ19MiBcdwT3857_";

    public static String paramSuffix2 = "&_ElementPottiUjgkIugkeIiGxcW_";

    public static String paramSuffix3 = "&_NcwU87Miqz5F38Nd4_";

    public static List<String> imageUrls;

    public static final String addShareUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=share&act=addShare";

    public static final String bindInviteUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=bindInvite";

    public static final String bindOpenPlatformUrl ="http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userOpenPlatform&act=bind";

    public static final String openPlatformListUrl ="http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=userOpenPlatform&act=getOpenplatformList";

    public static final String bindMobileUrl = "http://app.donation.example/mobile/dynamic.php?mod=mob&ctl=user&act=bindMobile&category=";

    public static String inviteName;
}
