/*
 * Merges incoming program lists for one channel into an existing Epg, and trims an Epg to a window
 * around the current time. add sends FULL requests to addFullEpg and all other parts to
 * addPartEpg, which appends future programs or prepends past ones. Each new program list then
 * passes through fixEpgHoles, which edits the ProgramModel objects so that each program ends where
 * the next one begins. The old Epg's start and end blocked flags carry over: a part request is
 * ignored on a side that is already blocked, and an empty part result sets that side's flag.
 */
package tv.privara.frontstagesdk.cache.epg;

import java.util.ArrayList;
import java.util.List;

import tv.privara.frontstagesdk.model.ProgramModel;
import tv.privara.frontstagesdk.util.Log;

class EpgFactory {
	/**
	 * One day in milliseconds, 24*60*60*1000 = 86,400,000; trim keeps programs within this
	 * distance either side of now.
	 */
	private static final long TRIM_PERIOD = 24*60*60*1000;
	
	/**
	 * A null or empty list gives an Epg with no programs and both flags set. With a valid old Epg,
	 * the new list's first start and last end are compared with the old bounds to choose replace,
	 * prepend, append or insert.
	 */
	private Epg addFullEpg(long cid, Epg oldEpg, List<ProgramModel> programs) {
		if (programs == null || programs.isEmpty())
			return new Epg(cid, null, true, true); // zero epg
		
		boolean startBlocked = false;
		boolean endBlocked = false;
		List<ProgramModel> epgProgList;
		if (!isInvalidEpg(oldEpg)) {
			epgProgList = oldEpg.getPrograms();
			ProgramModel firstEpgProg = oldEpg.getFirstProgram();
			ProgramModel lastEpgProg = oldEpg.getLastProgram();
			ProgramModel firstProg = programs.get(0);
			ProgramModel lastProg = programs.get(programs.size() - 1);
			
			startBlocked = oldEpg.isStartBlocked();
			endBlocked = oldEpg.isEndBlocked();
			
			// Example: old 10:00–14:00 and new 15:00–16:00 starts after 14:00, so the old list is
			// dropped and both flags are cleared.
			boolean progOutOfEpgBounds = 
					(firstProg.startTime > lastEpgProg.endTime) || // new prog away after epg
					(lastProg.endTime < firstEpgProg.startTime) || // new prog away before epg
					((firstProg.startTime < firstEpgProg.startTime) 
							&& (lastProg.endTime > lastEpgProg.endTime)); // new epg too big(in size)
			
			if (progOutOfEpgBounds) {
				// init with new list
				epgProgList = programs;
				startBlocked = false;
				endBlocked = false;
			} 
			else if (firstProg.startTime <= firstEpgProg.startTime) {// new programs before and maybe concatenate
				// The list is copied because the old list belongs to the old Epg. Entries equal to
				// incoming ones are removed first, so an overlap is not kept twice. Example: old
				// 10:00–14:00 and new 08:00–11:00 puts the new programs in front and clears only
				// the start flag.
				epgProgList = new ArrayList<ProgramModel>(epgProgList);
				epgProgList.removeAll(programs);
				epgProgList.addAll(0, programs);
				startBlocked = false;
			} 
			else if (lastProg.endTime >= lastEpgProg.endTime) {// new programs after and maybe concatenate
				epgProgList = new ArrayList<ProgramModel>(epgProgList);
				epgProgList.removeAll(programs);
				epgProgList.addAll(programs);
				endBlocked = false;
			} 
			else {// insert gap
				int index = epgProgList.indexOf(firstProg);
				// If the first new program is not in the old list, only the new list is kept, and
				// the old flags stay unchanged.
				if (index == -1) {
					Log.w(Log.CONTROLLER, "Program not found in current epg");
					epgProgList = programs;
				} else {
					// don't forget to remove possible duplicates
					epgProgList = new ArrayList<ProgramModel>(epgProgList);
					epgProgList.removeAll(programs);
					epgProgList.addAll(index, programs);
				}
			}
		} 
		else
			epgProgList = programs;
		
		int count = fixEpgHoles(epgProgList);
		Log.eIf(Log.CONTROLLER, count > 0, count, "holes found in full EPG for cid: ", cid);
		
		return new Epg(cid, epgProgList, startBlocked, endBlocked);
	}
	
	/**
	 * An end-blocked Epg is returned unchanged. A null or empty list keeps the programs and sets
	 * the end flag. Otherwise the incoming programs are appended without dedup or an order check,
	 * and the end flag is cleared.
	 */
	private Epg addFutureEpg(long cid, Epg epg, List<ProgramModel> programs) {
		if (epg.isEndBlocked()) // best epg can be applied(tail is not broken)
			return epg;

		boolean startBlocked = epg.isStartBlocked();
		if (programs == null || programs.isEmpty()) {
			return new Epg(cid, epg.getPrograms(), startBlocked, true);
		} 
		
		List<ProgramModel> programList = new ArrayList<ProgramModel>(epg.getPrograms());
		programList.addAll(programs);
		
		int count = fixEpgHoles(programList);
		Log.eIf(Log.CONTROLLER, count > 0, count, "holes found in part EPG for cid: ", cid);
		
		return new Epg(cid, programList, startBlocked, false);
	}
	
	/**
	 * An invalid old Epg, including null, comes back as is; a FULL request falls to the default
	 * branch and also returns it.
	 */
	private Epg addPartEpg(long cid, Epg oldEpg, EpgCache.EpgPart request, List<ProgramModel> programs) {
		if (isInvalidEpg(oldEpg))
			return oldEpg; // just do nothing -> epg is broken
		
		Epg epg = oldEpg;
		switch (request) {
			case FUTURE:
				epg = addFutureEpg(cid, oldEpg, programs);
				break;
			case PAST:
				epg = addPastEpg(cid, oldEpg, programs);
				break;
			default:
				break; // FULL is handled by addFullEpg
		}
		return epg;
	}
	
	/**
	 * This mirrors addFutureEpg for the head of the list: incoming programs go before the old
	 * ones.
	 */
	private Epg addPastEpg(long cid, Epg epg, List<ProgramModel> programs) {
		if (epg.isStartBlocked()) // best epg can be applied(head is not broken)
			return epg;

		boolean endBlocked = epg.isEndBlocked();
		if (programs == null || programs.isEmpty()) {
			return new Epg(cid, epg.getPrograms(), true, endBlocked);
		} 
		
		List<ProgramModel> programList = new ArrayList<ProgramModel>(programs); // new list
		programList.addAll(epg.getPrograms());
		
		int count = fixEpgHoles(programList);
		Log.eIf(Log.CONTROLLER, count > 0, count, "holes found in part EPG for cid: ", cid);
		
		return new Epg(cid, programList, false, endBlocked);
	}
	
	/**
	 * Sets each program's end to the next program's start whenever the two differ, so gaps and
	 * overlaps are both counted and closed. Example: 10:00–10:45 followed by 11:00–12:00 becomes
	 * 10:00–11:00 and returns 1. The ArrayList copies share the ProgramModel objects, so an older
	 * Epg sees the change as well.
	 */
	private int fixEpgHoles(List<ProgramModel> epg) {
		if (epg == null) return 0;
		
		int caughtHoles = 0;
		int epgSize = epg.size();
		
		if (epgSize < 2) return 0;
		
		for (int i = 1; i < epgSize; i++) {
			ProgramModel prev = epg.get(i - 1);
			ProgramModel curr = epg.get(i);
			if (prev.endTime != curr.startTime) {
				caughtHoles++;
				prev.endTime = curr.startTime; // stretch the previous program up to the next one
			}
		}
		return caughtHoles;
	}

	/**
	 * Scans from the end and returns the last index whose end is at or before time, or -1.
	 */
	private int getProgramIndexEndBefore(long time, List<ProgramModel> progList) {
		int index = -1; // if all are after equal to -1
		for (int i = progList.size() - 1; i >= 0; i--) {
			if (progList.get(i).endTime <= time) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	private int getProgramIndexStartAfter(long time, List<ProgramModel> progList) {
		int index = -1; // if all are before equal to -1
		int size = progList.size();
		for (int i = 0; i < size; i++) {
			if (progList.get(i).startTime >= time) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	private static boolean isInvalidEpg(Epg epg) {
		return !(epg != null && epg.size() != 0 && epg.hasEpg());
	}

	public Epg add(long channelId, Epg epg, EpgCache.EpgPart request, List<ProgramModel> programs) {
		if (request == EpgCache.EpgPart.FULL) 
			return addFullEpg(channelId, epg, programs);
		else 
			return addPartEpg(channelId, epg, request, programs);
	}
	
	/**
	 * Keeps programs that overlap now ± one day. Everything up to the last program ending at or
	 * before the window's start is dropped. So is everything from the first program starting at or
	 * after its end. The result has both flags cleared.
	 */
	public Epg trim(Epg epg) {
		if (isInvalidEpg(epg)) 
			return epg;
		
		List<ProgramModel> programs = epg.getPrograms();
		long now = System.currentTimeMillis();
		long timeFrom = now - TRIM_PERIOD;
		long timeTo = now + TRIM_PERIOD;
		int indexFrom = getProgramIndexEndBefore(timeFrom, programs);
		int indexTo = getProgramIndexStartAfter(timeTo, programs);
		if (indexTo == -1) 
			indexTo = epg.size();
		
		// An indexFrom of -1 starts the slice at 0; the subList view is copied into its own list.
		List<ProgramModel> trimPr = new ArrayList<ProgramModel>(programs.subList(indexFrom + 1, indexTo));
		return new Epg(epg.getChannelId(), trimPr, false, false);
	}
}
