package lfs.kboardfourdemo.input2;

import lfs.kboardfourdemo.input.TextEditor;

/**
 * The handler that Controller runs on its pooled strokes. For now each pooled path is handed to
 * the editor in pool order; naming the gesture belongs to a later step.
 */
public class Navigator {
   private final TextEditor editor;

   /**
    * Controller passes itself and 0 as the mode; for now only the editor is kept.
    */
   public Navigator(Controller controller, int mode, TextEditor editor) {
      this.editor = editor;
   }

   /**
    * sequenceLength is Controller's; the paths are taken up to the pool's size.
    */
   public void start(NodePool pool, int sequenceLength) {
      for(int index = 0; index < pool.size(); ++index) {
         this.editor.applyStroke(pool.getNode(index));
      }

   }
}
