package com.elnenor.account2.base;

import java.util.Stack;

/**
 * Holds up to 10 layers of page IDs. pushNew opens a new layer, and pop drops back a layer when
 * the current one is empty.
 */
public class PageStack {
    private Stack<Integer>[] stacks=new Stack[10];
    private int stackIndex=0;
    private int topIndex;
    public PageStack() {
        Stack<Integer> st = new Stack<>();
        st.clear();
    }

    private int peek(){
        int lastValue=0;
        // Returns 0 when no stack exists at the current layer.
        if (stacks[stackIndex]!=null) {
            topIndex = stacks[stackIndex].size() - 1;
            lastValue=stacks[stackIndex].get(topIndex);
        }
        return lastValue;
    }

    /**
     * @param pageID 要入栈的页面ID。
     *
     */
    public void push(int pageID){
        if (stacks[stackIndex]==null){
            stacks[stackIndex]=new Stack<>();
        }
        stacks[stackIndex].push(pageID);
        topIndex= stacks[stackIndex].size() -1;
    }

    /**
     * @param pageID 要入栈的页面ID
     * 新建空栈，空栈压入要入栈的页面ID
     */
    public void pushNew(int pageID){
        stackIndex++;
        if (stacks[stackIndex]==null){
            stacks[stackIndex]=new Stack<>();
        }
        stacks[stackIndex].clear();
        stacks[stackIndex].push(pageID);
        topIndex=0;
    }

    public int pop(){
        // An emptied layer is left before popping, so the pop acts on the layer below.
        if (stacks[stackIndex].size()==0){
            stackIndex--;
        }
        stacks[stackIndex].pop();
        if (stacks[stackIndex].isEmpty() && stackIndex>0){
            stackIndex--;
        }
        topIndex= stacks[stackIndex].size() -1;
        return peek();
    }

    public boolean canGoBack(){
        // Example: push(1) then push(2) on layer 0 gives topIndex 1, so this returns true.
        return stackIndex>0||topIndex>0;
    }
}
