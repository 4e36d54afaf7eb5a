package com.daldabex.ui.common;

/**
 * Элемент списка с чекбоксом: объект и отметка.
 *
 * @param <T> вид объекта
 */
public class Data<T> {
   private T object;
   private boolean selected;
   
   public Data(T object, boolean selected) {
      this.object = object;
      this.selected = selected;
   }
   
   public T getObject() {
      return object;
   }
   
   public boolean isSelected() {
      return selected;
   }
   
   public void setSelected(boolean selected) {
      this.selected = selected;
   }
   
   public void invertSelect() {
      selected = !selected;
   }
   
   /**
    * The object's own text, which the renderer shows beside the check box.
    */
   @Override
   public String toString() {
      return String.valueOf(object);
   }
}
