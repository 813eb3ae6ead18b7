package spreadsheet.ss;

import utilities.SwingWorker;

public class Recalculator extends SwingWorker {
	
	Organizer organizer;
	
	public Recalculator( Organizer organizer ) {
		this.organizer = organizer;
	}
	
    public Object construct() {
        // Blocks input to the frame while recalculating and enables it again afterwards, even when
        // the recalculation or the repaint throws.
        organizer.getSS().getMSFrame().setEnabled( false );
        try {
            organizer.getProgressReport().init( 1,"Recalculating" );
            organizer.recalculate();
            organizer.getCanvas().repaint();
        } finally {
            organizer.getSS().getMSFrame().setEnabled( true );
        }
        return null;
	}
}
