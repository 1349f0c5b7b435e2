/*
 * Holds the factory app's shared strings: service paths that begin with a slash, bare key names,
 * main-screen tab tags, notification channel identifiers and two URLs. The static block builds one
 * instance, registers it with ConstantsManager and then calls init, which fills BASE_URL from
 * BaseApplication.getAppUrl. Most fields are compile-time constants that the compiler copies into
 * calling classes, so reading them never runs that block. Only reading BASE_URL or TURNOVER_URL,
 * or calling a method here, initializes the class and resolves BASE_URL.
 */
package com.drarilin.factory.utils;

import com.drarilin.publiclib.utils.BaseApplication;
import com.drarilin.publiclib.utils.ConstantsManager;

public class Constants extends com.drarilin.publiclib.utils.Constants {
    // 注册到 ConstantsManager 并初始化地址
    static {
        Constants constants = new Constants();
        ConstantsManager.addConstants(constants);
        // init runs after registration, so BASE_URL is still unset while addConstants executes.
        constants.init();
    }

    /**
     * Not final, so it is no compile-time constant: reading it from another class initializes
     * Constants and runs the static block. Unlike the path constants, it is a full URL with
     * scheme, host and port.
     */
    public static String TURNOVER_URL = "http://tms.factory.example:8080/factory-gateway";
    /**
     * It has no initializer, so the value init writes during the static block is kept. Adding "=
     * null" here would wipe it, because that assignment would run after the block.
     */
    public static String BASE_URL;
    /**
     * Path constants like this one carry no host, so callers must join them to a base URL
     * themselves.
     */
    public static final String FILE_UPLOAD = "/file/upload";
    /**
     * Android identifies an existing notification channel by its id, so changing this string
     * registers a separate channel instead of updating the old one.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "logistics_factory_notification_id";
    public static final String NOTIFICATION_CHANNEL_NAME = "logistics_factory_notification_name";
    /**
     * Instance method so the registered object can resolve its URL; each call reads getAppUrl
     * again and overwrites the shared static BASE_URL.
     */
    public void init(){
        BASE_URL = BaseApplication.getAppUrl("30");
    }

    /**
     * Tab tags have no leading slash, so they are identifiers, not service paths like the groups
     * below.
     */
    public static final String MAIN_TAG_SY = "home";//首页
    public static final String MAIN_TAG_YC = "abnormal";//异常提醒
    public static final String MAIN_TAG_GC = "factory";//工厂
    public static final String MAIN_TAG_GZT = "workBench";//工作台
    public static final String MAIN_TAG_WD = "mine";//我的

    public static final String USER_MODIFYICON = "/user/modifyIcon";//修改头像
    public static final String USER_MODIFYPWD = "/user/modifyPwd";//修改密码
    public static final String USER_MODIFYSIGNATURE = "/user/modifySignature";//修改签名
    public static final String USER_MODIFYOTHERINFO="/user/modifyOtherInfo";//修改其他信息

    /**
     * These are key strings rather than paths, with no leading slash, and must match the exact
     * names used wherever the values are stored or sent.
     */
    public static final String USERCODE = "userCode";//用户code
    public static final String USERID = "userId";//用户id
    public static final String USERCNNAME = "userCnName";//用户中文名
    public static final String USERPWD = "userPwd";
    public static final String CARRIERID = "carrierId";//承运商id
    public static final String CARRIERCODE = "carrierCode";//承运商code
    public static final String CARRIERNAME = "carrierName";//承运商名称
    public static final String CODE = "code";//状态码
    public static final String TEXT = "text";
    public static final String TAG = "tag";
    public static final String NAME = "name";

    /**
     * BOTTOMMENU and USER are paths, while SELECTPHOTOALBUM and TAKEPICTURE are bare names with no
     * slash.
     */
    public static final String BOTTOMMENU = "/bottomMenu";// 底部菜单按钮
    public static final String USER = "/user";// 账号维护
    public static final String SELECTPHOTOALBUM = "selectPhotoAlbum"; //选取相册
    public static final String TAKEPICTURE = "takePicture";//拍照

    /**
     * TABS is a bare key, and the two home constants after it are paths.
     */
    public static final String TABS = "tabs";//关键词
    public static final String HOME_DATA = "/home/data";//首页数据
    public static final String HOME_SAVESORT = "/home/saveSort";//首页保存tab切换

    public static final String WORKBENCH = "/workbench";//工作台
    public static final String COMMENT_ADD = "/comment/add";//新增评论
    public static final String COMMENT_GET = "/comment/get";//查询评论
    public static final String MESSAGE_PAGE = "/message/page";//消息列表
    public static final String MESSAGE_READ = "/message/read";//已读消息
    public static final String MESSAGE_UNREADQUANTITY = "/message/unreadQuantity";//未读消息数量

    /**
     * Every health-statistics path shares the /healthStatistics prefix, and the organization paths
     * that follow share /organization.
     */
    public static final String HEALTHSTATISTICS_REGISTERDATE = "/healthStatistics/registerDate";//登记日期
    public static final String HEALTHSTATISTICS_PERSONALRECORD="/healthStatistics/personalRecord";//个人记录
    public static final String HEALTHSTATISTICS_DATAYESTERDAY="/healthStatistics/dataYesterday";//获取昨日数据
    public static final String HEALTHSTATISTICS_REGISTERCONFIG="/healthStatistics/registerConfig";//获取登记配置项
    public static final String HEALTHSTATISTICS_COMMIT="/healthStatistics/commit";//提交
    public static final String HEALTHSTATISTICS_MODIFY="/healthStatistics/modify";//修改
    public static final String HEALTHSTATISTICS_EXPORT="/healthStatistics/export";//导出汇总报表记录
    public static final String HEALTHSTATISTICS_DEPARTMENT="/healthStatistics/department";//部门记录
    public static final String HEALTHSTATISTICS_GROUP="/healthStatistics/group";//分组当前用户下级
    public static final String ORGANIZATION_DATA = "/organization/data";//获取组织结构数据(获取用户架构树)
    public static final String ORGANIZATION_SEARCH = "/organization/search";//搜索查询组织结构数据(关键词匹配组织机构)
    public static final String ORGANIZATION_USER_DETAIL = "/organization/user/detail";//查询用户中心详情

    public static final String ABNORMALREMINDER_REMINDER = "/abnormalReminder/reminder";//异常提醒
    public static final String ABNORMALREMINDER_DEAL = "/abnormalReminder/deal";//处理异常
    public static final String ABNORMALREMINDER_DEALABNORMALDETAIL = "/abnormalReminder/dealAbnormalDetail";//异常处理详情
    public static final String ABNORMALREMINDER_CLICKTIMELABEL = "/abnormalReminder/clickTimeLabel";//点报工卡提醒和排期接口
    public static final String ABNORMALREMINDER_DETAIL = "/abnormalReminder/detail";//查看提醒
    public static final String ABNORMALREMINDER_SEARCHJXUSER = "/abnormalReminder/searchJxUser";//查询员工
    public static final String ABNORMALREMINDER_GETLABELPAGE = "/abnormalReminder/getLabelPage";//查询详细提醒列表

    public static final String PLANENTRY_GETALLMATERIAL = "/planEntry/getAllMaterial";//均衡排程物料搜索
    public static final String PLANENTRY_GETFACTORY = "/planEntry/getFactory";//均衡排程工厂搜索
    public static final String PLANENTRY_GETWORKCENTER = "/planEntry/getWorkCenter";//均衡排程工作中心搜索
    public static final String PLANENTRY_DEALORDER = "/planEntry/dealOrder";//订单处理(装模保存)
    public static final String PLANENTRY_QUERYMESORDER = "/planEntry/queryMesOrder";//查询订单
    public static final String PLANENTRY_GETORDER = "/planEntry/getOrder";//搜索待排工单
    public static final String PLANENTRY_SYNMES = "/planEntry/synMes";//同步MES
    public static final String PLANENTRY_GETRESOURCE = "/planEntry/getResource";//搜索资源
    public static final String PLANENTRY_GETPRODUCTIONMANAGER = "/planEntry/getProductionManager";//搜索生产经理
    /**
     * The value ends in getMainMaterial, so it is a different endpoint from
     * PLANENTRY_GETALLMATERIAL despite the similar name.
     */
    public static final String PLANENTRY_GETMATERIAL = "/planEntry/getMainMaterial";//搜索主物料
    public static final String PLANENTRY_GETMOLD = "/planEntry/getMold";//搜索模具号
    public static final String PLANENTRY_GETMRPDOMINATER = "/planEntry/getMrpDominater";//搜索MRP控制者
    public static final String MACHINE_LIST = "/machine/list";//排程详情
    public static final String MACHINE_DETAIL = "/machine/detail";//机台详情
    public static final String MACHINE_SODETAIL = "/machine/soDetail";//销售订单编码
    public static final String MACHINE_REGIONS = "/machine/regions";//获取区域
    public static final String MACHINE_WORKSHOPS = "/machine/workShops";//获取车间
    public static final String MACHINE_WORKSHOPSHIFTS = "/machine/workShopShifts";//获取班次

    public static final String TURNOVERDAYSREPORT_GETDATACHART = "/turnoverDaysReport/getDataChart";//daySalesSoonRunoutReport
    public static final String TURNOVERDAYSREPORT_GETSORTDATACHART = "/turnoverDaysReport/getSortDataChart";//daySalesSoonRunoutReport

    /**
     * FACERECOGNITION is the prefix of FACERECOGNITION_CHECKFACE, so changing one without the
     * other leaves them on different bases.
     */
    public static final String FACERECOGNITION = "/faceRecognition";//人脸识别基础地址
    public static final String FACERECOGNITION_CHECKFACE = "/faceRecognition/checkFace";//人脸识别校验

    /**
     * All role constants share the /newRole prefix, split into /newRole/role, /newRole/user and
     * single-segment action paths.
     */
    public static final String NEWROLE_ROLEDETAIL = "/newRole/roleDetail";//角色详情
    public static final String NEWROLE_ROLE_SEARCH = "/newRole/role/search";//角色搜索
    public static final String NEWROLE_USER_DATA = "/newRole/user/data";//用户关联角色列表

    public static final String NEWROLE_USER_DETAIL = "/newRole/user/detail";//角色关联用户详情
    public static final String NEWROLE_CHANGEROLE = "/newRole/changeRole";//角色管理-变更角色
    public static final String NEWROLE_DELETEROLE = "/newRole/deleteRole";//角色管理-删除角色
    public static final String NEWROLE_USER_SEARCH = "/newRole/user/search";//所有角色关联的用户
    public static final String NEWROLE_USER_ADD = "/newRole/user/add";//角色关联用户新增
    public static final String NEWROLE_USER_REMOVE = "/newRole/user/remove";//角色关联用户移除
    public static final String NEWROLE_USER_SAVE = "/newRole/user/save";//角色关联用户保存
    public static final String NEWROLE_TOEDITROLE = "/newRole/toEditRole";//角色规则-编辑角色信息
    public static final String NEWROLE_GETROLEGROUP = "/newRole/getRoleGroup";//分组查询用户角色集合
    public static final String NEWROLE_CHANGEROLEGROUP = "/newRole/changeRoleGroup";//修改分组后,修改分组组名及拖动后组内人员数据
    public static final String NEWROLE_DELETEROLEGROUP = "/newRole/deleteRoleGroup";//删除分组后,解除该分组与用户关系
    public static final String NEWROLE_GETROLE = "/newRole/getRole";//分组选择此分组成员查询
}
