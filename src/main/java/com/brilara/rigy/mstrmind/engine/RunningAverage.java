/*
 * Keeps a mean and a sample count. It can be saved as average|count and rebuilt from that text by
 * the string constructor.
 */
package com.brilara.rigy.mstrmind.engine;

public class RunningAverage {
    private double average;
    private int count;

    public RunningAverage(){
        average = 0;
        count = 0;
    }

    public RunningAverage(String values){
        String averagePart = values.substring(0, values.indexOf('|'));
        String countPart = values.substring(values.indexOf('|') + 1);

        average = Double.parseDouble(averagePart);
        count = Integer.parseInt(countPart);
    }

    public int getCount(){
        return count;
    }

    public void addSample(int value){
        // With average 4.0 and count 2, adding 7 gives (8 + 7) / 3 = 5.0 and count 3.
        average = (average * count + value) / (count + 1);
        count++;
    }

    public String toString(){
        return average + "|" + count;
    }
}
