/*
 * Opens a peer-to-peer channel through the JVSUDT layer. On a connect call made while the
 * application's registration flag is unset, it first registers the callback method names on
 * JVSUDT's class path and then sets that flag. Each call then connects using the view's selected
 * grid and the stored connect info.
 */
package com.draneto.util;

import android.content.Context;
import android.test.JVSUDT;

import com.dalvetra.parent.application.LSBApplication;

public class JVCSocketUDP extends JVSChannelUDP{

    public JVCSocketUDP(Context c, String url, JVMatrixView view, JVConnectInfo info) {
        super(view, info);
    }

    public JVCSocketUDP(Context c, String url, JVMatrixView view, int n, JVConnectInfo info) {
        super(view, n, info);
    }

    @Override
    public void connect() {
        // The flag is static application state, so callback registration is skipped for later
        // channels once any connect has set it.
        if(!LSBApplication.isRegisterSdk) {
            JVSUDT.JVC_RegisterCallBack("android/test/JVSUDT",//JVSUDT的类路径
                    "ConnectChange", //处理断网和重连函数名称
                    "NormalData",
                    "CheckResult",//验证结果通知也包含其中
                    "ChatData",
                    "TextData",
                    "DownLoad",
                    "PlayData",
                    "m_pfLANSData",
                    "m_pfLANTData");

            LSBApplication.setRegisterSdk(true);
        }
        // The selected grid serves as connection number, so the view must have a grid selected
        // before connect.
        JVSUDT.JVC_Connect(canvas.selectedGrid, //连接号
                myInfo.getChannel(),	     //信道号
                "", //ip地址, P2P时为空
                0, //端口, P2P时为0
                myInfo.getUserName(),		     //用户名
                myInfo.getPasswd(),		     //密码
                myInfo.getCsNumber(),               //设备编号
                myInfo.getGroup(),                //设备组
                myInfo.isLocalTry(),
                2, true
        );
    }
}
