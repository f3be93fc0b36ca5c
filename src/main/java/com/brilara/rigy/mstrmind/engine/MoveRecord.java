/*
 * Stores guesses as text: a leading bar, then each guess written as its digits followed by a bar.
 * With size 4, appending [1, 2, 3, 0] gives |1230|. current is a read cursor over such text, and
 * resetCurrent or setCurrent must run before reading. Each read strips one guess and leaves the
 * rest starting with a bar. Each peg takes one character, so only values 0 to 9 are read back
 * intact.
 */
package com.brilara.rigy.mstrmind.engine;

public class MoveRecord {
    private String record, current;
    private int size;
    public String replayLog;

    public MoveRecord(int size){
        record = "|";
        replayLog = "|";
        this.size = size;
    }

    public MoveRecord(int size, String record){
        this.record = record;
        replayLog = "|";
        this.size = size;
    }

    public static String buildKey(String prefix, int holes, int colors, boolean timed, boolean repeatColors){
        return prefix + holes + "_" + colors + "_" + timed + "_" + repeatColors;
    }

    public void resetCurrent(){
        current = record;
    }

    public void setCurrent(String record){
        current = record;
    }

    /**
     * Writes only the first size entries and adds them to both record and replayLog.
     */
    public void append(int[] code){
        String text = "";
        for(int i = 0; i < size; i++){
            text+=code[i];
        }
        text+="|";
        record+=text;
        replayLog+=text;
    }

    /**
     * For |1230|5512| this returns [1, 2, 3, 0], leaves |5512| in current, and copies that rest
     * into replayLog.
     */
    public int[] readCurrent(int holes){
        current = current.substring(1);

        String move = current.substring(0, current.indexOf("|"));
        current = current.substring(current.indexOf("|"));

        int[] code = new int[holes];

        for(int i = 0; i < holes; i++){
            code[i] = Integer.parseInt(""+move.charAt(i));
        }

        replayLog = current;

        return code;
    }

    /**
     * Writes every entry of the code, whatever its length, and leaves replayLog unchanged.
     */
    public void appendToRecord(int[] code){
        String text = "";
        for(int i: code){
            text+=i;
        }
        text+="|";
        record+=text;
    }

    public int[] readCurrentToSize(){
        current = current.substring(1);

        String move = current.substring(0, current.indexOf("|"));
        current = current.substring(current.indexOf("|"));

        int[] code = new int[size];

        for(int i = 0; i < size; i++){
            code[i] = Integer.parseInt(""+move.charAt(i));
        }

        return code;
    }

    /**
     * After the last guess is read, current is just the bar, which is shorter than size; |1230| at
     * size 4 still reports pending.
     */
    public boolean hasPendingMoves() {
        return current.length() > size;
    }

    public String getRecord(){
        return record;
    }

    public void clearRecord(){
        record = "";
    }

    public String toString(){
        return "Record: " + record + ", Current: " + current;
    }
}
