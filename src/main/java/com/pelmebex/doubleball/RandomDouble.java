/*
 * Background thread that generates count two-colour-ball tickets and posts them to a Handler. Each
 * ticket is an int[7]: six distinct red numbers sorted ascending, then one blue number.
 */
package com.pelmebex.doubleball;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Random;

public class RandomDouble extends Thread{
     protected ArrayList<int[]> array = new ArrayList<int[]>();
     int count=0;
     Handler resultHandler=null;
     public RandomDouble(int ticketCount, Handler hd) {
         // 新建Thread
        super();
        count=ticketCount;
        resultHandler=hd;
     }
     
     public void run(){
        RandomDoubleColor();
     }
     
     /**
     * 概率计算双色球
     */
     private void RandomDoubleColor() {
        int[] doubleBall = new int[7];
        // nextInt(34) gives 0 to 33 and nextInt(17) gives 0 to 16. Zero is rejected below, so reds
        // are 1 to 33 and blue is 1 to 16.
        int[] Limit = { 34, 17 };
    
        Random rd = new Random();
        int doubleLenth = doubleBall.length;
    
        for (int draw = 0; count > draw;) {
    
            doubleBall = new int[7];
    
            for (int i = 0; i < doubleLenth; i++) {
                int lim = Limit[0];
                if (i == doubleLenth - 1)
                        lim = Limit[1];
                while (true) {
                     int rdint = rd.nextInt(lim);
                     boolean valid = true;
    
                     if (rdint > 0) {
                        if (i != doubleLenth - 1) {
                            // Reds are checked against earlier reds only; blue is never compared,
                            // so it may equal a red.
                            for (int k = 0; k < i; k++) {
                                if (rdint == doubleBall[k]) {
                                    valid = false;// 如果出现相同则无效
                                }
                            }
                        }
                        if (valid) {// 填充号码
                            doubleBall[i] = rdint;
                            break;
                        }
                    }
                }
            }
    
            // Sorts the six reds in place, leaving blue at index 6; e.g. reds 20, 5, 11 end as 5,
            // 11, 20.
            for (int i = 0; i < doubleLenth - 1; i++) {
                for (int j = 0; j < doubleLenth - 1; j++) {
                    if (doubleBall[i] < doubleBall[j]) {
                        int temp=doubleBall[i];
                        doubleBall[i]=doubleBall[j];
                        doubleBall[j]=temp;
                    }
                }
            }
    
            array.add(doubleBall);
            draw++;
        }
    
        // The whole list goes in one message with what 1, sent once after all tickets are built.
        Message msg=Message.obtain();
        msg.obj=array;
        msg.what=1;
        resultHandler.sendMessage(msg);
     }
}
