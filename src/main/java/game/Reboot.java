/*
 * Restarts the app: sets a one-time wall-clock alarm that relaunches the launch activity after the
 * given delay, then kills the current process.
 */
package game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class Reboot {

    //重启应用的方法

    public static void reboot(Context context,long Delayed) {

        //获取启动APP的Intent

        Intent intent = context.getPackageManager()

                .getLaunchIntentForPackage(context.getPackageName());

        // This extra marks the relaunch so the started activity can tell it apart from a normal
        // launch.
        intent.putExtra("REBOOT","reboot");

        //一次性的启动Intent

        PendingIntent restartIntent = PendingIntent.getActivity(

                context, 0, intent,

                PendingIntent.FLAG_ONE_SHOT);

        //然后通知Alarm 在Delayed毫秒之后开启应用

        AlarmManager mgr = (AlarmManager) context.

                getSystemService(Context.ALARM_SERVICE);

        // RTC uses wall-clock time and does not wake a sleeping device. Delayed = 2000 fires about
        // two seconds from now; the alarm is needed because the process is killed at once.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()

                + Delayed, restartIntent);

        //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前

        android.os.Process.killProcess(android.os.Process.myPid());

    }

}
