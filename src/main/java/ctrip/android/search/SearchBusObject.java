/*
 * Serves as the search module's bus endpoint: at bundle creation it registers the React Native
 * search plugin, and other modules reach it by action string. The synchronous doDataJob either
 * returns the home search activity class or reads a Uri's query values to pick the activity to
 * start, which intent extras to pass, whether to suppress the transition animation and whether to
 * finish the calling page. The asynchronous doAsyncDataJob records a search-history entry given
 * either a map or four strings. The URL-route entry points return null or do nothing.
 */
package ctrip.android.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.plugins.CRNPlugin;
import ctrip.android.search.image.GlobalImageSearchActivity;
import ctrip.android.search.util.HistoryStorage;
import ctrip.android.search.util.SearchUtils;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;

import java.util.Arrays;
import java.util.Map;

public class SearchBusObject extends BusObject {
    private static final String SEARCH_MAIN_ACTIVITY_CLASS = "search/MainActivityClass";    //获取搜索首页类名
    private static final String SEARCH_HANDLE_URL = "search/handleURL";                     //处理通过 URL Route 方式调用
    private static final String SEARCH_SAVE_HISTORY = "search/saveHistory";                 //保存搜索历史（包括关键词、URL、搜索类型）
    private static final String SEARCH_GET_KEYWORD_RESULT = "search/getKeywordResult";      //获取搜索联想列表

    public SearchBusObject(String host) {
        super(host);
    }

    @Override
    public String getHost() {
        return super.getHost();
    }

    //在这里注入RN插件到CRNPluginManager
    @Override
    public void onBundleCreate() {
        // A one-element list handed to the shared plugin manager, so that plugin's annotated
        // methods are registered under its plugin name.
        CRNPluginManager.get().registFunctions(Arrays.asList(new CRNPlugin[]{
                new CRNSearchPlugin()
        }));
    }

    //通过Bus进行BusObject间调用的同步接口
    @Override
    public Object doDataJob(Context context, String action, Object... params){
        LogUtil.d("GlobalSearch", "has bus call doDataJob: " + action);

        //返回搜索首页的class
        if (SEARCH_MAIN_ACTIVITY_CLASS.equals(action)) {
            return GlobalHomeSearchActivity.class;

        //根据参数处理不同的打开页面处理
        } else if (SEARCH_HANDLE_URL.equals(action)) {
            Intent intent = new Intent();
            Class openClass = GlobalHomeSearchActivity.class;

            boolean disableAnimation = false;
            boolean closeCurrentPage = false;

            //根据URL提取参数
            if (params.length > 0 && params[0] != null && params[0] instanceof Uri) {
                Uri uri = (Uri) params[0];
                try {
                    Map valueMap = CtripURLUtil.getValueMap(uri);
                    if (valueMap != null) {

                        // The three branches exclude each other: voiceValueHomeToSearch wins over
                        // keyword, both go out under the same extra key, and source_from_tag is
                        // forwarded only when neither is present and it is not empty. For example,
                        // a Uri with keyword=hotel and source_from_tag=x yields only the extra
                        // voiceValueHomeToSearch=hotel.
                        if(valueMap.get("voiceValueHomeToSearch")  != null)
                        {
                            intent.putExtra("voiceValueHomeToSearch", (String)valueMap.get("voiceValueHomeToSearch"));
                        }
                        else if(valueMap.get("keyword")  != null)
                        {
                            intent.putExtra("voiceValueHomeToSearch", (String)valueMap.get("keyword"));
                        }
                        else {
                            String src = (String) valueMap.get("source_from_tag");
                            if (!SearchUtils.isEmpty(src)) {
                                intent.putExtra("source_from_tag", src);
                            }
                        }

                        //page=imageSearch时打开图片搜索
                        String tmpPage = (String)valueMap.get("page");
                        // Any other page value, or none, keeps the home search activity as the
                        // target.
                        if(tmpPage != null && tmpPage.equalsIgnoreCase("imageSearch")){
                            openClass = GlobalImageSearchActivity.class;
                        }

                        // noAnim and disableAnimation are read as two names for one switch; either
                        // set to true, in any letter case, suppresses the animation.
                        String noAnim = (String)valueMap.get("noAnim");
                        if(noAnim != null && noAnim.equalsIgnoreCase("true")){
                            disableAnimation = true;
                        }

                        String disableAnim = (String)valueMap.get("disableAnimation");
                        if(disableAnim != null && disableAnim.equalsIgnoreCase("true")){
                            disableAnimation = true;
                        }

                        String tmpCloseCurrentPage = (String)valueMap.get("closeCurrentPage");
                        if(tmpCloseCurrentPage != null && tmpCloseCurrentPage.equalsIgnoreCase("true")){
                            closeCurrentPage = true;
                        }
                    }
                } catch (Exception ex) {

                }
            }

            //打开搜索页面
            intent.setClass(context, openClass);
            // The flags are applied only after startActivity, because overridePendingTransition
            // acts on the transition of the launch just made.
            context.startActivity(intent);

            //设置切换动画并关闭当前页面
            try
            {
                // Both casts need the context to be an Activity; with any other context the cast
                // throws, the empty catch skips both steps, and the new page has still been
                // started.
                if(disableAnimation) {
                    ((Activity)context).overridePendingTransition(2130772054, 2130772055);
                }
                if(closeCurrentPage)
                {
                    ((Activity)context).finish();
                }
            } catch(Exception e){
            }

            // true is returned even when reading the Uri failed, since a page was still launched;
            // unknown actions fall through to null.
            return true;
        }

        return null;
    }

    //通过Bus进行BusObject间调用的异步接口
    @Override
    public void doAsyncDataJob(Context context, String action, BusObject.AsyncCallResultListener listener, Object... params) {
        //保存搜索历史
        if (SEARCH_SAVE_HISTORY.equals(action)) {
            // Two calling forms are accepted: a Map with word, url, type and code keys, or at
            // least four String arguments in that order. Anything else is ignored, and in neither
            // case is the listener called.
            if (params != null && params.length > 0) {
                if (params[0] instanceof Map) {
                    Map map = (Map) params[0];
                    String word = (String) map.get("word");
                    String url = (String) map.get("url");
                    String type = (String) map.get("type");
                    String code = (String) map.get("code");
                    // Only these four values are stored; every other argument of addHistory is
                    // passed as null.
                    HistoryStorage.addHistory(null, word, url, type, code, null, null, null, null, null);

                } else if (params.length >= 4 && params[0] instanceof String && params[1] instanceof String
                            && params[2] instanceof String && params[3] instanceof String) {
                    String word = (String) params[0];
                    String url = (String) params[1];
                    String type = (String) params[2];
                    String code = (String) params[3];
                    HistoryStorage.addHistory(null, word, url, type, code, null, null, null, null, null);
                }
            }

        //获取联想结果
        } else if (SEARCH_GET_KEYWORD_RESULT.equals(action)) {
        }
    }

    //通过URL Route进行BusObject间调用的同步接口
    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    //通过URL Route进行BusObject间调用的异步接口
    @Override
    public void doAsyncURLJob(Context context, String url, BusObject.AsyncCallResultListener listener) {
    }

}
