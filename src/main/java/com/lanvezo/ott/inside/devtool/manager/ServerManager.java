/*
 * Turns developer-tool requests into server calls on background threads and delivers every outcome
 * to one Handler as a Message. Each single test wraps a call on the AuthServer, EpgServer,
 * UpgradeServer, PlayServer or UserServer singleton in a Request, which runSingle runs on its own
 * thread and turns into a 4097 message. Many EPG tests first read live sample codes: a category
 * from the container response, an item from that category's programme list, and the item's type
 * from its detail. testAll runs every request in sequence on one thread, building a text report
 * that it posts after each request and once at the end.
 */
package com.lanvezo.ott.inside.devtool.manager;

import android.os.Handler;
import android.os.Message;

import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.inside.devtool.server.AuthServer;
import com.lanvezo.ott.inside.devtool.server.EpgServer;
import com.lanvezo.ott.inside.devtool.server.PlayServer;
import com.lanvezo.ott.inside.devtool.server.UpgradeServer;
import com.lanvezo.ott.inside.devtool.server.UserServer;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the developer tool's server tests on worker threads and reports to the handler of
 * ServerFragment: 4097 with the DevToolHttpResult of one request, 4098 with the report text of a
 * test-all run so far, 4099 at the end of a test-all run (arg1 0 and the report as obj on success,
 * arg1 1 when the run failed).
 */
public class ServerManager {
    private static final String TAG = "ServerManager";

    public static final int MSG_SINGLE_FINISH = 4097;
    public static final int MSG_LOG_UPDATE = 4098;
    public static final int MSG_TEST_ALL_FINISH = 4099;

    /**
     * May be null, in which case post drops every message and the tests run with no visible
     * result.
     */
    private Handler mHandler = null;

    /** Report of the running test-all. */
    private StringBuffer mTestAllMsg = null;

    public ServerManager(Handler handler) {
        mHandler = handler;
    }

    /**
     * Lets each test method hand its server call to runSingle, which supplies the thread and the
     * conversion of errors into a result.
     */
    private interface Request {
        DevToolHttpResult run() throws Exception;
    }

    /**
     * Runs one request off the main thread; a failure is reported as a result with code -1 and the
     * exception as message.
     */
    private void runSingle(final Request request) {
        // A new thread is started per call, so several single tests can run at once and their 4097
        // messages may arrive in any order.
        new Thread() {
            @Override
            public void run() {
                DevToolHttpResult result;
                try {
                    result = request.run();
                } catch (Exception e) {
                    LogUtils.error(TAG, "request failed: " + e);
                    result = new DevToolHttpResult();
                    result.setResultCode(-1);
                    result.setResultMsg(e.toString());
                }
                post(MSG_SINGLE_FINISH, 0, result);
            }
        }.start();
    }

    private void post(int what, int arg1, Object obj) {
        if (mHandler != null) {
            // obtainMessage fills what, arg1, arg2 (always 0 here) and obj; e.g. post(4099, 1,
            // null) is the failed test-all report, and the message is handled on the handler's
            // thread.
            Message message = mHandler.obtainMessage(what, arg1, 0, obj);
            mHandler.sendMessage(message);
        }
    }

    /**
     * This and the following AuthServer tests up to testLogServer take no arguments and make
     * exactly one request each.
     */
    public void testAAAServer() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return AuthServer.getInstance().testAAAService();
            }
        });
    }

    /**
     * This is AuthServer's check of the EPG service; the content tests further down go through
     * EpgServer instead.
     */
    public void testEpgServer() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return AuthServer.getInstance().testEpgService();
            }
        });
    }

    public void testIMGServer() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return AuthServer.getInstance().testIMGService();
            }
        });
    }

    public void testPlayServer() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return AuthServer.getInstance().testPlayService();
            }
        });
    }

    public void testUpgradeServer() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return AuthServer.getInstance().testUpgradeService();
            }
        });
    }

    public void testModuleServer() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return AuthServer.getInstance().testModuleService();
            }
        });
    }

    /**
     * Sends the same testAAAService request as testAAAServer.
     */
    public void testJianquan() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return AuthServer.getInstance().testAAAService();
            }
        });
    }

    /**
     * Maps to AuthServer's testSmallThirdService check.
     */
    public void testThirdServer() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return AuthServer.getInstance().testSmallThirdService();
            }
        });
    }

    public void testOperAAAServer() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return AuthServer.getInstance().testOperAAAService();
            }
        });
    }

    public void testLogServer() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return AuthServer.getInstance().testLogService();
            }
        });
    }

    /**
     * The same container request is what getCategoryCode parses for its sample category, so if
     * this test fails, the category-based tests fail too.
     */
    public void testContaineRes() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return EpgServer.getInstance().testGetContaineRes();
            }
        });
    }

    /**
     * Makes two requests: the container lookup that yields a sample category code, then the
     * category request with that code.
     */
    public void testCategory() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return EpgServer.getInstance().testGetCategory(getCategoryCode());
            }
        });
    }

    public void testCateProRes() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return EpgServer.getInstance().testGetCateProRes(getCategoryCode());
            }
        });
    }

    /**
     * The programme request here is also the one getItemCode parses for a sample item.
     */
    public void testProgamee() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return EpgServer.getInstance().testGetProgramee(getCategoryCode());
            }
        });
    }

    /**
     * Three requests in all: container, programme list, then the detail request, which
     * testDetailOfSample sends.
     */
    public void testDetail() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return testDetailOfSample();
            }
        });
    }

    /**
     * The longest chain of the single tests: container, programme and detail lookups come before
     * the playlist request, so a failure in any of the four produces the -1 result.
     */
    public void testGetPlayList() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return testPlayListOfSample();
            }
        });
    }

    /**
     * Needs no sample codes, so only one request is made.
     */
    public void testRetrieveCondition() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return EpgServer.getInstance().testGetRetrieveCondition();
            }
        });
    }

    public void testSearchParams() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return EpgServer.getInstance().testGetSearchParams();
            }
        });
    }

    public void testRetrievePrograms() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return EpgServer.getInstance().testGetRetrievePrograms();
            }
        });
    }

    /**
     * The score request follows two lookups: a category from the container, then an item from that
     * category's programmes.
     */
    public void testItemScore() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return EpgServer.getInstance().testGetItemScore(getItemCode(getCategoryCode()));
            }
        });
    }

    public void testCommentList() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return EpgServer.getInstance().testGetCommentList(getItemCode(getCategoryCode()));
            }
        });
    }

    /**
     * Each call sends another add-comment request against the sample item found by the two
     * lookups.
     */
    public void testAddComment() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return EpgServer.getInstance().testAddComment(getItemCode(getCategoryCode()));
            }
        });
    }

    public void testRecRes() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return EpgServer.getInstance().testRecRes();
            }
        });
    }

    public void testGuideVideo() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return EpgServer.getInstance().testGetGuideVideo();
            }
        });
    }

    /**
     * Two lookups give the category and item codes that the M3U playlist request needs.
     */
    public void testM3UPlayList() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return testM3UOfSample();
            }
        });
    }

    /**
     * Uses the same two-lookup sample as the M3U test and passes both codes to the recommendation
     * request.
     */
    public void testIntelligenceRecommend() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return testIntelligenceOfSample();
            }
        });
    }

    public void testPosition() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return EpgServer.getInstance().testGetPosition();
            }
        });
    }

    /**
     * The UpgradeServer tests below take no arguments and make one request each.
     */
    public void testUpgradeOS() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UpgradeServer.getInstance().testGetUpgradeOS();
            }
        });
    }

    public void testUpgradeAPKSPath() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UpgradeServer.getInstance().testGetUpgradeAPKSPath();
            }
        });
    }

    public void testUpgradeRes() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UpgradeServer.getInstance().testGetUpgradeRes();
            }
        });
    }

    public void testMessage() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UpgradeServer.getInstance().testGetMsg();
            }
        });
    }

    public void testCustomizedUI() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UpgradeServer.getInstance().testGetCustomizedUI();
            }
        });
    }

    /**
     * PlayServer card-order tests, one request each with no arguments.
     */
    public void testCardOrder() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return PlayServer.getInstance().testGetCardOrder();
            }
        });
    }

    public void testCardOrderList() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return PlayServer.getInstance().testGetCardOrderList();
            }
        });
    }

    /**
     * The UserServer tests from here to testDeleteFavorites each make one request with no
     * arguments.
     */
    public void testSaveUserInfo() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UserServer.getInstance().testSaveUserInfo();
            }
        });
    }

    public void testGetUserInfo() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UserServer.getInstance().testGetUserInfo();
            }
        });
    }

    public void testGetSecurityCode() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UserServer.getInstance().testGetSecurityCode();
            }
        });
    }

    public void testBindMobileNo() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UserServer.getInstance().testBindMobileNo();
            }
        });
    }

    public void testModifyMobileNo() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UserServer.getInstance().testModifyMobileNo();
            }
        });
    }

    public void testUnbindMobileNo() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UserServer.getInstance().testUnbindMobileNo();
            }
        });
    }

    public void testQueryUcsStatus() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UserServer.getInstance().testQueryUcsStatus();
            }
        });
    }

    public void testQueryBookmarks() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UserServer.getInstance().testQueryBookmarks();
            }
        });
    }

    public void testAddBookmarks() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UserServer.getInstance().testAddBookmarks();
            }
        });
    }

    public void testDeleteBookmarks() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UserServer.getInstance().testDeleteBookmarks();
            }
        });
    }

    public void testQueryFavorites() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UserServer.getInstance().testQueryFavorites();
            }
        });
    }

    public void testAddFavorites() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UserServer.getInstance().testAddFavorites();
            }
        });
    }

    public void testDeleteFavorites() {
        runSingle(new Request() {
            @Override
            public DevToolHttpResult run() throws Exception {
                return UserServer.getInstance().testDeleteFavorites();
            }
        });
    }

    /**
     * Runs every request one after another with sample category and item codes read from the EPG,
     * sending the report after each request.
     */
    public void testAll() {
        // The whole run happens on one new thread, so requests execute strictly one after another
        // in the order written below.
        new Thread() {
            @Override
            public void run() {
                // The initial capacity is 5000 characters, and the buffer grows past it as needed.
                mTestAllMsg = new StringBuffer(5000);
                try {
                    String categoryCode = "";
                    String itemCode = "";
                    String itemType = "";
                    // The sample lookup has its own try, so a failure there leaves the codes as ""
                    // and the run carries on with empty arguments instead of aborting.
                    try {
                        categoryCode = getCategoryCode();
                        itemCode = getItemCode(categoryCode);
                        itemType = getItemType(categoryCode, itemCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // finally records the codes that were used even when the lookup failed,
                        // e.g. "C1", "I1" and "T" give "categoryCode :C1 itemCode:I1 itemTypeT".
                        mTestAllMsg.append("categoryCode :" + categoryCode + " itemCode:" + itemCode
                                + " itemType" + itemType).append("\n");
                    }
                    EpgServer epg = EpgServer.getInstance();
                    // Each call blocks this thread until its result is back. The first exception
                    // from any of them jumps to the outer catch and skips every later request.
                    appendTestMsg("AAAService", AuthServer.getInstance().testAAAService());
                    appendTestMsg("EpgService", AuthServer.getInstance().testEpgService());
                    appendTestMsg("IMGService", AuthServer.getInstance().testIMGService());
                    appendTestMsg("LogService", AuthServer.getInstance().testLogService());
                    appendTestMsg("OperAAAService", AuthServer.getInstance().testOperAAAService());
                    appendTestMsg("PlayService", AuthServer.getInstance().testPlayService());
                    appendTestMsg("SmallThirdService", AuthServer.getInstance().testSmallThirdService());
                    appendTestMsg("UpgradeService", AuthServer.getInstance().testUpgradeService());
                    appendTestMsg("ModuleService", AuthServer.getInstance().testModuleService());
                    // The EPG calls reuse the codes looked up once above, unlike the single tests,
                    // which look them up again on every call.
                    appendTestMsg("AddComment", epg.testAddComment(itemCode));
                    appendTestMsg("BatchGetPlayList", epg.testBatchGetPlayList(categoryCode, itemCode, itemType));
                    appendTestMsg("Category", epg.testGetCategory(categoryCode));
                    appendTestMsg("CateProRes", epg.testGetCateProRes(categoryCode));
                    appendTestMsg("CommentList", epg.testGetCommentList(itemCode));
                    appendTestMsg("ContaineRes", epg.testGetContaineRes());
                    appendTestMsg("Detail", epg.testGetDetail(categoryCode, itemCode));
                    appendTestMsg("GuideVideo", epg.testGetGuideVideo());
                    appendTestMsg("IntelligenceRecommend", epg.testGetIntelligenceRecommend(categoryCode, itemCode));
                    appendTestMsg("ItemScore", epg.testGetItemScore(itemCode));
                    appendTestMsg("M3UPlayList", epg.testGetM3UPlayList(categoryCode, itemCode));
                    appendTestMsg("Position", epg.testGetPosition());
                    appendTestMsg("Programee", epg.testGetProgramee(categoryCode));
                    appendTestMsg("RetrieveCondition", epg.testGetRetrieveCondition());
                    appendTestMsg("RetrievePrograms", epg.testGetRetrievePrograms());
                    appendTestMsg("SearchParams", epg.testGetSearchParams());
                    appendTestMsg("RecRes", epg.testRecRes());
                    appendTestMsg("CustomizedUI", UpgradeServer.getInstance().testGetCustomizedUI());
                    appendTestMsg("GetMsg", UpgradeServer.getInstance().testGetMsg());
                    appendTestMsg("UpgradeOS", UpgradeServer.getInstance().testGetUpgradeOS());
                    appendTestMsg("UpgradeAPKSPath", UpgradeServer.getInstance().testGetUpgradeAPKSPath());
                    appendTestMsg("UpgradeRes", UpgradeServer.getInstance().testGetUpgradeRes());
                    appendTestMsg("CardOrder", PlayServer.getInstance().testGetCardOrder());
                    appendTestMsg("CardOrderList", PlayServer.getInstance().testGetCardOrderList());
                    // The user-service requests run last; a failure in any earlier request means
                    // none of them is sent.
                    appendTestMsg("AddBookmarks", UserServer.getInstance().testAddBookmarks());
                    appendTestMsg("AddFavorites", UserServer.getInstance().testAddFavorites());
                    appendTestMsg("BindMobileNo", UserServer.getInstance().testBindMobileNo());
                    appendTestMsg("DeleteBookmarks", UserServer.getInstance().testDeleteBookmarks());
                    appendTestMsg("DeleteFavorites", UserServer.getInstance().testDeleteFavorites());
                    appendTestMsg("GetSecurityCode", UserServer.getInstance().testGetSecurityCode());
                    appendTestMsg("GetUserInfo", UserServer.getInstance().testGetUserInfo());
                    appendTestMsg("ModifyMobileNo", UserServer.getInstance().testModifyMobileNo());
                    appendTestMsg("QueryBookmarks", UserServer.getInstance().testQueryBookmarks());
                    appendTestMsg("QueryFavorites", UserServer.getInstance().testQueryFavorites());
                    appendTestMsg("QueryUcsStatus", UserServer.getInstance().testQueryUcsStatus());
                    appendTestMsg("SaveUserInfo", UserServer.getInstance().testSaveUserInfo());
                    appendTestMsg("UnbindMobileNo", UserServer.getInstance().testUnbindMobileNo());
                    // arg1 0 marks success, and the text is identical to that of the last 4098
                    // message.
                    post(MSG_TEST_ALL_FINISH, 0, mTestAllMsg.toString());
                } catch (Exception e) {
                    LogUtils.error(TAG, "testAll failed: " + e);
                    // The partial report is not attached, so after a failure the receiver has only
                    // what earlier 4098 messages delivered.
                    post(MSG_TEST_ALL_FINISH, 1, null);
                }
            }
        }.start();
    }

    /**
     * Builds one tab-separated line, e.g. index "AAAService", code 0, URL u and a used time
     * printing "120" give "AAAService\t0\trequestUrl:u\t120\t" followed by the success text and a
     * newline.
     */
    private void appendTestMsg(String index, DevToolHttpResult result) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(index).append("\t");
        buffer.append(result.getResultCode()).append("\t");
        // The URL and time columns are left out when they are null, so lines can have different
        // column counts.
        if (result.getRequestUrl() != null) {
            buffer.append("requestUrl:").append(result.getRequestUrl()).append("\t");
        }
        if (result.getUsedTime() != null) {
            buffer.append(result.getUsedTime().toString()).append("\t");
        }
        // A non-zero code puts the server's message where a successful request puts the fixed
        // success text.
        if (result.getResultCode() != 0) {
            buffer.append(result.getResultMsg());
        } else {
            buffer.append("测试成功");
        }
        buffer.append("\n");
        mTestAllMsg.append(buffer);
        // Each 4098 message carries everything appended so far, not just this line.
        post(MSG_LOG_UPDATE, 0, mTestAllMsg.toString());
    }

    private DevToolHttpResult testDetailOfSample() throws Exception {
        // The category lookup is done first because the item lookup needs its code.
        String categoryCode = getCategoryCode();
        return EpgServer.getInstance().testGetDetail(categoryCode, getItemCode(categoryCode));
    }

    private DevToolHttpResult testPlayListOfSample() throws Exception {
        // Four requests in total, because the item type comes from a detail request made before
        // the playlist request.
        String categoryCode = getCategoryCode();
        String itemCode = getItemCode(categoryCode);
        return EpgServer.getInstance().testBatchGetPlayList(categoryCode, itemCode,
                getItemType(categoryCode, itemCode));
    }

    private DevToolHttpResult testM3UOfSample() throws Exception {
        String categoryCode = getCategoryCode();
        return EpgServer.getInstance().testGetM3UPlayList(categoryCode, getItemCode(categoryCode));
    }

    private DevToolHttpResult testIntelligenceOfSample() throws Exception {
        String categoryCode = getCategoryCode();
        return EpgServer.getInstance().testGetIntelligenceRecommend(categoryCode,
                getItemCode(categoryCode));
    }

    /**
     * First non-empty "Code" of the container's categories, scanning from the middle of the list.
     */
    private String getCategoryCode() throws Exception {
        DevToolHttpResult result = EpgServer.getInstance().testGetContaineRes();
        // The parsed body is cast to JSONObject; without a "Categorys" array, getJSONArray throws
        // JSONException, which the caller reports as a failure.
        JSONObject body = (JSONObject) result.getJsonResult().getObj();
        return firstCode(body.getJSONArray("Categorys"));
    }

    /**
     * First non-empty "Code" of the category's items, scanning from the middle of the list.
     */
    private String getItemCode(String categoryCode) throws Exception {
        DevToolHttpResult result = EpgServer.getInstance().testGetProgramee(categoryCode);
        // Same pattern as getCategoryCode, but it reads the "Items" array of the category's
        // programme list.
        JSONObject body = (JSONObject) result.getJsonResult().getObj();
        return firstCode(body.getJSONArray("Items"));
    }

    private String getItemType(String categoryCode, String itemCode) throws Exception {
        DevToolHttpResult result = EpgServer.getInstance().testGetDetail(categoryCode, itemCode);
        JSONObject body = (JSONObject) result.getJsonResult().getObj();
        // Reads the key "IemDetails" exactly as spelled; getJSONObject and getString throw when
        // either key is absent.
        return body.getJSONObject("IemDetails").getString("Type");
    }

    private String firstCode(JSONArray jsonArray) throws Exception {
        String code = "";
        // Starts at length/2 with integer division: 5 entries check indexes 2, 3 and 4, a single
        // entry checks index 0, and entries before the middle are never examined.
        for (int i = jsonArray.length() / 2; i < jsonArray.length(); i++) {
            code = jsonArray.getJSONObject(i).getString("Code");
            // Stops at the first code that passes StringUtils.isNotNull; if none does, the last
            // value examined is returned, and an empty array returns "".
            if (StringUtils.isNotNull(code)) {
                break;
            }
        }
        return code;
    }
}
