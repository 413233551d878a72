/*
 * Finds which packages from a fixed list are installed on the device and reports them as chat app
 * entries. scanInstalledApps checks every candidate on a new background thread and builds one
 * entry per installed package. It then posts the finished list to the handler made when the
 * scanner was created, so the listener receives it on that handler's thread. A package counts as
 * installed when the package manager returns info for it, and a failed lookup counts as absent.
 * Each scan builds its own list, so separate scans share only the handler and the constant array.
 */
package com.bririnex.messenger.message.news.appdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.bririnex.messenger.message.news.util.ChatAppBean;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class AppScanner implements AppScanListener {

    /**
     * Candidate package names, checked in array order; the result list keeps that order, so
     * reordering entries here changes the order in which found apps are reported.
     */
    private static final String[] knownPackages = new String[]{
            "om.google.android.apps.fireball",
            "im.allo",
            "com.google.android.apps.tachyon",
            "om.glidetalk.glideapp",
            "com.android.mms",
            "com.android.email",
            "com.android.sms",
            "com.sec.chaton",
            "com.google.android.gm",
            "com.skype.raider",
            "com.viber.voip",
            "com.tencent.mm",
            "com.igg.android.linkmessenger",
            "com.calea.echo",
            "org.thoughtcrime.securesms",
            "com.truecaller.messenger",
            "ironroad.vms",
            "org.telegram.plus",
            "com.xiaomi.channel",
            "org.kontalk",
            "com.gmessenger.gmessenger",
            "com.invi.android",
            "org.getgemsmessenger.app",
            "com.halici.pyramid",
            "com.smartvia.match_chn",
            "ms.blabber.messenger",
            "de.shapeservices.impluslite",
            "com.clipdis.clipdisformessenger",
            "com.vapc.squre",
            "com.upwork.android",
            "dev.de.dpag.simsme",
            "com.path.paperboy",
            "im.fsn.messenger",
            "com.ansa.messenger",
            "com.reelmessenger",
            "com.turkcell.bip",
            "kr.co.tictocplus",
            "com.learnanything.classmessenger",
            "com.keechat.client",
            "com.appredeem.smugchat",
            "ch.threema.app",
            "com.invi.messenger",
            "com.viettel.mocha.app",
            "com.vipole.client",
            "com.zohib.android",
            "org.apache.android.xmpp",
            "com.me.xapp.product.xface",
            "com.hipchat",
            "com.getflow.messengeree",
            "com.fourtalk.im",
            "com.abewy.android.apps.klyph.messenger",
            "com.liquable.nemo",
            "sg.bigo",
            "lifeisbetteron.com",
            "com.jott.android.jottmessenger",
            "com.unearby.sayhi",
            "com.myyearbook.m",
            "com.jnj.mocospace.android",
            "net.lovoo.android",
            "com.badoo.mobile",
            "com.jb.gosms",
            "com.jb.gosms.aemoji",
            "com.jb.gosmspro.theme.go",
            "com.jb.gosms.plugin.gochat",
            "com.google.android.talk",
            "com.facebook.katana",
            "com.facebook.orca",
            "com.google.android.apps.messaging",
            "com.whatsapp",
            "com.aleskovacic.messenger",
            "org.telegram.messenger",
            "com.snapchat.android",
            "com.woow.talk",
            "com.bsb.hike",
            "com.imo.android.imoim",
            "com.kakao.talk",
            "jp.naver.line.android",
            "com.yahoo.mobile.client.android.im",
            "com.nimbuzz",
            "kik.android",
            "com.instanza.baba",
            "com.sgiggle.production",
            "com.icq.mobile.client",
            "ru.mail",
            "org.telegram.messenger.erick",
            "com.bbm",
            "com.voyager.babble",
            "im.dasher",
            "com.gowiper.android",
            "com.moez.QKSMS",
            "com.hejjo.app",
            "com.omtech.uandme",
            "com.cyberlink.U",
            "ru.st1ng.vk",
            "com.chikka.gero",
            "com.textmeinc.textme",
            "free.text.sms",
            "com.mplusapp",
            "com.palringo.android",
            "co.inbox.messenger",
            "com.glidetalk.glideapp",
            "com.rounds.android",
            "com.catfiz",
            "air.com.bilye.b_messenger_lite",
            "com.voxofon",
            "com.oovoo",
            "com.tuenti.messenger",
            "com.litebig.messenger",
            "mic.messenger.im",
            "com.rokoroku.lolmessengerv2",
            "com.azarlive.android",
            "com.beetalk",
            "com.minus.android",
            "com.chopchat.mobile",
            "com.tencent.mobileqqi",
            "com.alibaba.android.rimet",
            "com.hellochat.android",
            "com.tencent.tim",
    };

    /**
     * Created by the no-argument constructor on the thread that builds the scanner, so it binds to
     * that thread's looper; that thread must have one (the main thread does) or construction
     * throws, and results are delivered there.
     */
    private Handler mainHandler = new Handler();

    /**
     * Returns at once; the listener is called later, exactly once, with an entry for each
     * installed candidate, or with an empty list when none is installed.
     */
    public void scanInstalledApps(Context context, final ResultListener listener) {
        // Held weakly so the background thread does not keep the context alive; get() is called
        // afresh for each check and each entry built.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled only on the background thread and handed over after the loop ends, so the
                // listener never sees a partly built list.
                final LinkedList<ChatAppBean> installedApps = new LinkedList<>();
                for (final String packageName : knownPackages) {
                    if (isInstalled(contextRef.get(), packageName)) {
                        // The entry is built from the package name together with the same context
                        // used for the installation check.
                        installedApps.add(ChatAppBean.fromPackage(contextRef.get(), packageName));
                    }
                }
                // Posting through the handler moves the callback off the scan thread onto the
                // handler's thread, so the listener may touch views or state owned by that thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(installedApps);
                    }
                });
            }
        }).start();
    }

    /**
     * Asks for package info with no flags; a NameNotFoundException, thrown for a package that is
     * not present, is logged and leaves pi null, so the method returns false.
     */
    private static boolean isInstalled(Context context, String packageName) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi != null;
    }
}
