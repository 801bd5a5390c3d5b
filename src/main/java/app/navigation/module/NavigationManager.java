/*
 * Builds the bottom-navigation module list from a template and holds it in the shared static
 * INSTANCE. initModules uses the remote template when the SDK reports the app as open, and
 * otherwise the host's review raw resource. If that source gives nothing, it falls back to the
 * host's default raw resource. Each entry becomes a config and then a module through createModule,
 * which tries the host first, then a factory found by reflection, then built-in names. Only
 * modules whose isValid returns true are kept. setHost should be called before initModules,
 * because without a host the raw templates and the host lookup are skipped.
 */
package app.navigation.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RawRes;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.JsonUtil;
import app.util.PrefsUtil;

import vip.qfq.component.navigation.IQfqModule;
import vip.qfq.component.navigation.QfqModuleConfig;
import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;
import vip.qfq.sdk.ad.model.QfqTemplate;

/**
 * 底部导航管理类
 */
public class NavigationManager {

    public static final String TAG = "NavigationManager";
    public static final NavigationManager INSTANCE = new NavigationManager();
    /**
     * Each initModules call replaces this with a new list, so a list returned earlier by
     * getModules keeps the old modules.
     */
    public List<IQfqModule> modules = new ArrayList<>();

    public NavigationHost host;
    /**
     * Position in modules, not in the config list, of the tab selected first. initModules does not
     * reset it, so a later call keeps the old value unless the default entry is matched again.
     */
    public int selectedIndex = 0;

    /**
     * Reflective handle to the factory's create(String), looked up on first need and reused
     * afterwards.
     */
    public Method factoryMethod;

    public QfqTemplate template;
    /**
     * Set when any kept module's config is protruding; it is never cleared.
     */
    public boolean protrudingFound = false;

    public static NavigationManager getInstance() {
        return INSTANCE;
    }

    /**
     * 模块初始化
     */
    public void initModules(Context context) {
        modules = new ArrayList<>();
        QfqTemplate.BottomNavigationList bottomList = null;
        boolean isAppOpen = QfqSdkInnerApi.getApiManager().isAppOpen();
        if (isAppOpen) {
            // 服务端开启
            // 尝试获取接口模板
            bottomList = loadRemoteTemplate(context);
            Log.d(TAG, "使用接口配置");
        } else {
            bottomList = loadReviewTemplate(context);
            Log.d(TAG, "使用审核配置");
        }
        // This is reached when the chosen source gave nothing, for example no SDK template and
        // none stored, or no host.
        if (bottomList == null) {
            // 使用默认模板
            bottomList = loadDefaultTemplate(context);
            Log.d(TAG, "使用默认配置");
        } else if (!isAppOpen) {
            // After a successful review-template load, the current template from getTemplate is
            // stored under QFQ_TEMPLATE.
            PrefsUtil.putString(context, "QFQ_TEMPLATE", JsonUtil.toJson(getTemplate(context)));
        }

        if (bottomList != null) {
            Log.i(TAG, "当前使用的配置:" + JsonUtil.toJson(bottomList));
            List<Map<String, Object>> list = bottomList.getList();
            int defaultIndex = bottomList.getDefaultIndex();
            if (list != null && !list.isEmpty()) {
                // i counts config entries, including ones dropped below, so defaultIndex is a
                // position in the config list; selectedIndex is the position in modules.
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> map = list.get(i);
                    String json = JsonUtil.toJson(map);
                    // Each entry is turned into JSON and back to convert the generic map into a
                    // QfqModuleConfig. Entries that do not convert are skipped.
                    QfqModuleConfig config = JsonUtil.fromJson(json, QfqModuleConfig.class);
                    if (config != null) {
                        IQfqModule module = createModule(config);
                        if (module != null) {
                            // init runs before isValid because FragmentModule.isValid builds the
                            // fragment, and the fragment reads the config that init stores.
                            module.init(context, config);
                            if (module.isValid()) {
                                if (config.isProtruding()) {
                                    protrudingFound = true;
                                }
                                if (defaultIndex == i) {
                                    // An entry whose action is 1 is never chosen as the selected
                                    // tab, and selectedIndex keeps its earlier value, 0 on first
                                    // use.
                                    if (config.getAction() != 1) {
                                        // modules.size() is the index this module is about to
                                        // take. For example, with entries [A, B (invalid), C] and
                                        // defaultIndex 2, C becomes modules[1] and selectedIndex
                                        // becomes 1.
                                        selectedIndex = modules.size();
                                    }
                                }
                                //支持直接添加到容器，不需要首次展示
                                if (config.isSupportPreloading()) {
                                    // This comparison happens before add, so modules.size() is
                                    // this module's index. A preloaded module is added visible
                                    // only if selectedIndex equals that index at this point; for
                                    // example, the first module is added visible while
                                    // selectedIndex is still 0.
                                    module.attachFragment(context, selectedIndex != modules.size());
                                }
                                modules.add(module);
                            }
                        }
                    }
                }
            }
        } else {
            Log.e(TAG, "无法匹配合适的模块");
        }
        // The init event is reported only when at least one module was kept.
        if(!modules.isEmpty()){
            QfqInnerEventUtil.eventStatistics("AppInit", "module_success");
        }
    }

    /**
     * 根据已知模块创建一个以name为标识的模块，用于扩展模块
     */
    public final IQfqModule createModule(QfqModuleConfig config) {
        if (config == null) {
            return null;
        }
        String moduleName = config.getName();
        if (TextUtils.isEmpty(moduleName)) {
            return null;
        }
        IQfqModule module = null;
        // A module the host already holds under this name is used instead of a new one.
        if (host != null) {
            module = host.findModule(moduleName);
        }
        if (module == null) {
            try {
                if (null == factoryMethod) {
                    // The factory class name is the canonical name of IQfqModule followed by
                    // Factory. Its create(String) is invoked with a null receiver, so it must be
                    // static.
                    Class<?> factoryClass = Class.forName(IQfqModule.class.getCanonicalName() + "Factory");
                    factoryMethod = factoryClass.getDeclaredMethod("create", String.class);
                }
                // Any failure here is swallowed, including a missing class or method or a result
                // that is not an IQfqModule, and the built-in names are tried next.
                module = (IQfqModule) factoryMethod.invoke(null, moduleName);
            } catch (Exception e) {
            }
        }
        if (module == null) {
            // An unknown name yields null, and initModules drops that entry.
            switch (moduleName) {
                case "QFQ_WEB":
                    module = new WebModule();
                    break;
                case "QFQ_KS_CONTENT":
                    Map<String, Object> ext = config.getExt();
                    if (ext != null) {
                        Object type = ext.get("ksContentType");
                        // Only ksContentType equal to "feed" picks the feed module; any other
                        // value, or no ext, gives the content-page module.
                        if (type != null && "feed".equals(type.toString())) {
                            module = new KsFeedModule();
                        }
                    }
                    if (module == null) {
                        module = new KsContentPageModule();
                    }
                    break;
                case "QFQ_MINE":
                    module = new MineModule();
                    break;
            }
        }
        return module;
    }

    public List<IQfqModule> getModules() {
        return modules;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setHost(NavigationHost host) {
        this.host = host;
    }

    public final QfqTemplate.BottomNavigationList loadDefaultTemplate(Context context) {
        if (host != null) {
            int resId = host.getDefaultListRes();
            return loadRawTemplate(context, resId);
        }
        return null;
    }

    public final QfqTemplate.BottomNavigationList loadReviewTemplate(Context context) {
        if (host != null) {
            int resId = host.getReviewListRes();
            return loadRawTemplate(context, resId);
        }
        return null;
    }

    public final QfqTemplate.BottomNavigationList loadRemoteTemplate(Context context) {
        QfqTemplate qfqTemplate = this.getTemplate(context);
        if (qfqTemplate != null && qfqTemplate.getBottomNavigationList() != null) {
            return qfqTemplate.getBottomNavigationList();
        }
        return null;
    }

    public final QfqTemplate.BottomNavigationList loadRawTemplate(Context context, @RawRes int resId) {
        // A resource id of 0 means the host supplied no template.
        if (resId == 0) {
            return null;
        }
        try (InputStream is = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // The resource is read into memory one byte at a time, and toString decodes the bytes
            // with the platform's default charset.
            int configByte = is.read();
            while (configByte != -1) {
                outStream.write(configByte);
                configByte = is.read();
            }
            String configJson = outStream.toString();
            return JsonUtil.fromJson(configJson, QfqTemplate.BottomNavigationList.class);
        } catch (Exception e) {

        }
        // This is reached when reading or parsing fails, so callers get null, the same result as
        // for a missing resource.
        return null;
    }


    public QfqTemplate getTemplate(Context context) {
        // The SDK's template is preferred, and the stored QFQ_TEMPLATE JSON is read only when the
        // SDK has none. Once a non-null template is cached, neither source is read again.
        if (this.template == null) {
            this.template = QfqSdkInnerApi.getApiManager().getQfqTemplateConfig();
        }
        if (this.template == null) {
            String json = PrefsUtil.getString(context, "QFQ_TEMPLATE");
            this.template = JsonUtil.fromJson(json, QfqTemplate.class);
        }
        return this.template;
    }

    public boolean hasProtruding() {
        return this.protrudingFound;
    }


    /**
     * Set through setHost. It gives the raw resource ids for the default and review templates,
     * where 0 means none, and returns any module it already holds for a name.
     */
    public interface NavigationHost {

        @RawRes
        int getDefaultListRes();

        /**
         * 获取审核原始数据配置
         *
         * @return 原始资源
         */
        @RawRes
        int getReviewListRes();

        /**
         * 查找已存在模块
         *
         * @param moduleName 模块name
         * @return 模块实例
         */
        IQfqModule findModule(String moduleName);
    }
}
