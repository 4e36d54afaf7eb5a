/*
 * Functor that accepts every idea and uses the idea itself as node content.
 */
package com.daldabex.model;

import com.daldabex.data.Idea;

class True implements Functor
{
    public boolean value(Idea i) {
        return true;
    }

    public Object work(Idea i) {
        return i;
    }
}
