/*
 * Skin for a card cell whose preferred width fills its enclosing ListView. It subtracts the
 * horizontal padding of every region between the cell and the list, then the cell's own padding
 * and one pixel more.
 */
package com.gluonhq.impl.charm.skin;

import com.gluonhq.charm.glisten.control.CardCell;
import com.gluonhq.impl.charm.ui.control.behavior.CardCellBehavior;
import com.sun.javafx.scene.control.skin.CellSkinBase;

import javafx.scene.Parent;
import javafx.scene.control.ListView;
import javafx.scene.layout.Region;

public class CardCellSkin<T> extends CellSkinBase<CardCell<T>, CardCellBehavior<T>> {

    public CardCellSkin(CardCell<T> cell) {
        super(cell, new CardCellBehavior<T>(cell));
    }
    
    @Override
	protected double computePrefWidth(double height, double topInset, double rightInset, double bottomInset, double leftInset) {
        CardCell control   = (CardCell) getSkinnable();
        
        double listViewWidth = 0.0;
        double padding       = 0.0;
        Parent parent        = control;
        // The cell must sit inside a ListView, because the walk up the parents stops only when it
        // reaches one.
        do {
            parent = parent.getParent();
            if (parent instanceof Region) {
                Region r       = (Region) parent;
                double paddingH = snapSpace(r.getPadding().getLeft() + r.getPadding().getRight());
                if (r instanceof ListView) {
                    // The list's content width is its width less its own horizontal padding; other
                    // regions on the way add their padding to the total.
                    listViewWidth = snapSize(r.getWidth()) - paddingH;
                } else {
                    padding += paddingH;
                }
            }
        } while (!(parent instanceof ListView));
        
        double containerWidth   = snapSize(listViewWidth) - snapSpace(padding);
        // For example, a list 400 wide with padding 10+10, one wrapper with padding 8+8, and cell
        // padding 4+4 gives 380 - 16 - 8 - 1 = 355.
        return containerWidth - snapSpace(control.getPadding().getLeft() + control.getPadding().getRight())-1 ;
     }
}
