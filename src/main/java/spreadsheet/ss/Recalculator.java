package spreadsheet.ss;

import utilities.SwingWorker;

public class Recalculator extends SwingWorker {
	
	Organizer organizer;
	
	public Recalculator( Organizer organizer ) {
		this.organizer = organizer;
	}
	
    public Object construct() {
        // Blocks input to the frame while recalculating and enables it again afterwards.
        organizer.getSS().getMSFrame().setEnabled( false );
        organizer.getProgressReport().init( 1,"Recalculating" );
		organizer.recalculate();
		organizer.getCanvas().repaint();
        organizer.getSS().getMSFrame().setEnabled( true );
        return null;
	}
}
