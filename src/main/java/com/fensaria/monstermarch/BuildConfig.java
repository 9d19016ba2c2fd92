package com.fensaria.monstermarch;

/**
 * 自動生成的 BuildConfig 類別，用於供應程式碼使用，可讓之得到 build 的參數
 */
public final class BuildConfig {

    /**
     * 是否為除錯版本
     */
    public static final boolean DEBUG = false;

    /**
     * 套件名稱
     */
    public static final String APPLICATION_ID = "com.fensaria.monstermarch";

    /**
     * Build 類型。"debug" 或 "release"
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Flavor (Product Variants) 的 名稱。
     */
    public static final String FLAVOR = "product";

    /**
     * App 版本號碼
     */
    public static final int VERSION_CODE = 9;

    /**
     * App 版本名稱
     */
    public static final String VERSION_NAME = "1.1.0";
}
