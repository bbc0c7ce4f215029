package com.quatanex.nbbsclientsdk;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Splits a byte array into 128 KB blocks handed out one at a time, the last one flagged.
 */
class DataPacketizer 
{
	
	class Packet
    {
    	byte[] data;
    	boolean isLastPacket;
    }
	
	
	private String TAG = "DataPacketizer";
	
    
	/*#########################################################################*/
    /*                   VARIABLES                                             */
    /*#########################################################################*/

    private final int BLOCKSIZE = 128*1024; // 128k
	byte[] _data;
	int  _blockCounttoTransfer;
	int  _currentBlock;
	
	
	
    protected DataPacketizer(byte[] data)
    {
    	SmufsLog.d(TAG, "DataPacketizer :: initwithData called...");
    	
    	// The added 1 means an exact multiple of BLOCKSIZE ends with an empty last block, and
    	// empty data gives one empty block.
    	_blockCounttoTransfer = (data.length / BLOCKSIZE) + 1;
    	_currentBlock = 0;
    	_data = data;
    }
    
    
    
   /**
    * @Description : this will return a block in obtPacket.data, and flag whether its the last block in obtPacket.isLastPacket
    * @param : none
    * @return : null when error or when all blocks iterated, otherwise
    * 			obtPacket holding the next data block
    */
    protected Packet GetNextDataBlock() {
    	
    	try
    	{
    		SmufsLog.d(TAG, "DataPacketizer :: GetNextDataBlock... _blockCounttoTransfer = " + _blockCounttoTransfer + " , _currentBlock = " + _currentBlock);
    		
    		Packet p = new Packet();
    		p.data = null;
    		p.isLastPacket = false;
    		
    		// Returns null once every block has been handed out.
    		if (_currentBlock >= _blockCounttoTransfer)
    			return null;

    		int currentLen = BLOCKSIZE;
    		
    		if (_currentBlock == _blockCounttoTransfer - 1) 
    		{
    			// last block holds the remaining bytes
    			currentLen = _data.length -  (_currentBlock * BLOCKSIZE);
    			p.isLastPacket = true;
    		}

    		byte[] _retBuffer = new byte[currentLen];
    		// Copies the block so later changes to the source array do not affect a packet already
    		// taken.
    		System.arraycopy(_data, _currentBlock * BLOCKSIZE, _retBuffer, 0, currentLen);
    		_currentBlock++;
    		
    		p.data = _retBuffer;
            return p;
    	}
    	catch(Exception e)
    	{
    		SmufsLog.d(TAG, "GetNextDataBlock ..."+e.getMessage()+ "\n"+ getStackTraceString(e));
    		return null;
    	}
	}

    private static String getStackTraceString(Exception e)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }
    

}
