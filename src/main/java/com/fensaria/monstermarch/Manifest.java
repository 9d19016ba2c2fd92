package com.fensaria.monstermarch;

/**
 * 自動生成的 Manifest 類別，主要定義一些 Manifest 中的設定值
 */
public final class Manifest {

    /**
     * Manifest 中設定的授權相關類別
     */
    public static final class permission {

        /**
         * 對應 Manifest 中設定的 C2D_MESSAGE 授權
         */
        public static final String C2D_MESSAGE = "com.fensaria.monstermarch.permission.C2D_MESSAGE";
    }
}
