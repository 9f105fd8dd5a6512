/*
 * Plain mutable record of one statistics entry. The copy constructor copies each field one by one,
 * so the copy shares the tags array and the file object with its source instead of duplicating
 * them.
 */
package com.raldatia.doubleaccion.data.structures;

import com.zalsanor.core.models.TWFile;

public class StatItem {

    public int id;
    public String[] tags ;
    public int tipo;
    public String name;
    public TWFile file;
    public int count = 0;
    public int percentage = 0;

    public StatItem(StatItem m){
        this.id = m.id;
        this.tags = m.tags;
        this.tipo = m.tipo;
        this.name = m.name;
        this.file = m.file;
        this.count = m.count;
        this.percentage = m.percentage;
    }

    public StatItem(){

    }

}
