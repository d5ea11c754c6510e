package net.sf.meltanor.impl;

import java.util.Comparator;

import net.sf.meltanor.ItemI;

class ItemDateComparator implements Comparator
{
    /**
     * in reverse order
     */
    private boolean reverse = true;
       
    /**
     * compare by creation time, ties broken by title
     * 
     * @param feedArticle0
     * 			first article
     * @param feedArticle1
     * 			second article
     * @return
     * 			<0 if first article sorts before second; with reverse
     * 			set, newer articles sort first
     */
    public int compare(Object feedArticle0, Object feedArticle1)
    {
        ItemI article0 = (ItemI)feedArticle0;
        ItemI article1 = (ItemI)feedArticle1;
        
        int d = article0.getCreationTime().compareTo(article1.getCreationTime());
        
        if (d!=0)
        {
            // With reverse set, a later creation time gives a negative result, so newer items come
            // first. A null creation time throws NullPointerException.
            return reverse ? -d : d;
        }
        else
        {
            // Equal times fall back to ascending title order, which reverse does not affect.
            return article0.getTitle().compareTo(article1.getTitle());
        }
    }
}
