/*
 * Builds a non-modal print-options dialog with two choices: an output (one radio button per string
 * from the print tool's getEnabledStrings) and a region ("All", or a typed range). The constructor
 * only packs the dialog, so the caller must show it. Apply parses the range text against the
 * spreadsheet's organizer and stores the result with setPrintRegion, using null for "All". It then
 * calls the print tool's menuAction with the selected output's label. A bad range opens an
 * ErrorDialog and leaves this dialog open.
 */
package spreadsheet.ss;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Vector;

import ixvara.PrintTool;

import spreadsheet.environment.Fonts;
import spreadsheet.expression.Expression;
import spreadsheet.expression.RangeHolder;
import spreadsheet.expression.Reference;
import spreadsheet.expression.SyntaxException;

public class GfxPrintDialog extends Dialog {
    TextField rangeField;
    SpreadSheet ss;
    Button apply, cancel; 
    PrintTool ptool;
    CheckboxGroup output, region;
    Checkbox[] outputBoxes, regionBoxes;
    /**
     * These static fields are shared by every instance, so the next dialog preselects the last
     * applied output and region. Both start at 0, meaning the first output and "All".
     */
    static int outChosen=0, regionChosen=0;     
    Frame frame;
    
    public GfxPrintDialog (SpreadSheet ss, PrintTool ptool, Frame frame) {
        super(frame,"Selection", false);
        this.setBackground(new Color(0xcccccc));
        this.setFont(Fonts.dialogFont);
        this.setLayout(new BorderLayout());
                        
        this.ss=ss;
        this.ptool=ptool;
        this.frame=frame;
                
        //Add the 'Output' area first.
        //The Output area consists of one panel that holds the label and one checkbox
        //for each PrintTool for which printing is enabled.
        
        Vector enabledStrings = this.ptool.getEnabledStrings();
        
        Panel outer = new Panel();
        
        Panel outConsPan = new Panel();
        outConsPan.setLayout(new GridLayout(enabledStrings.size(),1));  
            
        Panel outLabelPan = new Panel();
        outLabelPan.setLayout(new FlowLayout(FlowLayout.RIGHT));        
        outLabelPan.add(new Label("Output:  "));
        outConsPan.add(outLabelPan);
        
        Panel outBoxPan = new Panel();
        outBoxPan.setLayout(new GridLayout(enabledStrings.size(), 1));
        output = new CheckboxGroup();
        outputBoxes = new Checkbox[enabledStrings.size()];
        // outChosen is used as an index at the next step. If there are fewer enabled strings than
        // outChosen+1, including none at all, that step throws ArrayIndexOutOfBoundsException.
        for (int i=0; i<enabledStrings.size(); i++) {
            outputBoxes[i]=new Checkbox((String)enabledStrings.elementAt(i), output, false);
            outBoxPan.add(outputBoxes[i]);                    
        }
        outputBoxes[outChosen].setState(true);
        outer.add(outConsPan);
        outer.add(outBoxPan);
          
        //Add the 'Region' section
        
        Panel regPan = new Panel();
        
        Panel regConsPan = new Panel();
        regConsPan.setLayout(new GridLayout(2,1));
        
        Panel regLabelPan = new Panel();
        regLabelPan.setLayout(new FlowLayout(FlowLayout.RIGHT));
        regLabelPan.add(new Label("Region:  "));
        regConsPan.add(regLabelPan);
        regPan.add(regConsPan);
        
        Panel regBoxPan = new Panel();
        regBoxPan.setLayout(new GridLayout(2,1));
        region = new CheckboxGroup();
        regionBoxes = new Checkbox[2];
        regionBoxes[0] = new Checkbox("All", region, false);
        regionBoxes[1] = new Checkbox("Range: ", region, false);
        
        Panel all = new Panel();
        all.setLayout(new FlowLayout(FlowLayout.LEFT));
        all.add(regionBoxes[0]);
        regBoxPan.add(all);
        
        Panel rangePan =new Panel();
        rangePan.add(regionBoxes[1]);
        rangePan.add(rangeField= new TextField(10));        
        regBoxPan.add(rangePan);
        
        //This is for putting a range in the box when the dialog opens.
        if( ss.organizer.canvas.selection != null )
        {          
          // The field is prefilled as column letters from toLetters followed by the row number for
          // each corner, joined by "..". Index 0 is therefore the column and index 1 the row.
          int[] upperLeft = ss.organizer.canvas.selection.getUpperLeft();      
          int[] lowerRight = ss.organizer.canvas.selection.getLowerRight();
        
          rangeField.setText( Reference.toLetters(upperLeft[0]) + upperLeft[1] + "" +
                           ".." +  Reference.toLetters(lowerRight[0]) + lowerRight[1] );
        }
        
        regionBoxes[regionChosen].setState(true);        
        // The field keeps any prefilled text but stays disabled unless "Range" was the last
        // applied choice.
        if (regionChosen!=1) rangeField.disable();
        regPan.add(regBoxPan);
        
        Panel topPan = new Panel();
        topPan.setLayout(new GridLayout(2,1));
        topPan.add(outer);
        topPan.add(regPan);
        
        this.add("Center",topPan);
               
        //Apply button area begins here.
        Panel buttonBar = new Panel();
        this.add("South", buttonBar);
        buttonBar.add(apply=new Button("Apply"));
        buttonBar.add(cancel=new Button("Cancel"));
        // The dialog is packed here but never shown by this constructor.
        this.pack();             
    }
    
    public boolean handleEvent(Event e) {
        switch (e.id){
            case Event.WINDOW_DESTROY: 
                // Closing the window discards the dialog without applying anything.
                this.hide();
                this.dispose();
                return true;
            default: return super.handleEvent(e);
        }
    }           
    public boolean action(Event ev, Object arg) {
        if(ev.target==cancel){
            this.hide();
            this.dispose();
            return true;
        }
        
        // The range field is enabled only while the "Range" radio button is selected.
        if(ev.target==regionBoxes[0]) rangeField.disable();
        if(ev.target==regionBoxes[1]) rangeField.enable();
        if(ev.target==apply){
            if(regionBoxes[0].getState()){
                ss.setPrintRegion( null);
                regionChosen = 0;
            } else{
                // This placeholder is replaced by the parse result. It is never used when an
                // exception returns early.
                RangeHolder rh = new RangeHolder();
                try{
                    // A throwaway Cell at 0,0 serves as the parse context. A valid expression that
                    // is not a range fails the cast and produces the "Please specify a range"
                    // message. clearParents is called after the parse on success and on both
                    // failure paths.
                    rh = (RangeHolder)Expression.parse(rangeField.getText(),
                                                                    ss.organizer, new Cell( ss.organizer,0, 0)); 
                    ss.organizer.clearParents();                          
                } catch (SyntaxException e) { 
                  ss.organizer.clearParents();
                  new ErrorDialog(frame, e.getMessage()); 
                  return true; 
                } 
                  catch (ClassCastException e){
                    ss.organizer.clearParents();
                      new ErrorDialog(frame, "Please specify a range");
                      return true;
                  }
                 // regionChosen changes only after a successful parse, so a failed Apply leaves
                 // the remembered region as it was.
                 ss.setPrintRegion(rh);
                 regionChosen = 1;
            }
            // The group allows only one checked box, so the first checked one is the selection. It
            // is remembered in outChosen before menuAction runs.
            for (int i=0; i< outputBoxes.length; i++){
                if (outputBoxes[i].getState()){
                    outChosen=i;
                    ptool.menuAction(outputBoxes[i].getLabel());
                    break;
                }
            }
            this.hide();
            this.dispose();
            return true;
        }
        // Any other action, such as a checkbox click, is consumed here.
        return true;
    }     
    
}
