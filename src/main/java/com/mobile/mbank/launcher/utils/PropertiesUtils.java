/*
 * Loads `env.properties` once, lazily and under the class lock, and compares its `environment`
 * value to fixed names. A missing resource or a failed load leaves the Properties empty. In that
 * case `environment` reads as "" and both checks return false.
 */
package com.mobile.mbank.launcher.utils;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 env.properties（与本类同包的类路径资源）中的运行环境 environment：prd、dev 或 test
 */
public class PropertiesUtils {
    private static Properties properties;

    private static synchronized String getEnvironment() {
        if (properties == null) {
            properties = new Properties();
            InputStream in = PropertiesUtils.class.getResourceAsStream("env.properties");
            if (in != null) {
                try {
                    properties.load(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns "" when the key is absent, so both checks compare against a non-null value.
        return properties.getProperty("environment", "");
    }

    /** 生产环境 */
    public static boolean isPrd() {
        return "prd".equals(getEnvironment());
    }

    /** 开发环境 */
    public static boolean isDevEnvir() {
        return "dev".equals(getEnvironment());
    }
}
