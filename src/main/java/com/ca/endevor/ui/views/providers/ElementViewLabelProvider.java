/*
 * Turns Element objects into table cells: text, images and colors for columns 0 to 92. Columns 0
 * to 2 show only images (status, signout and package-lock), and column 3 shows both the full
 * element name and an image. Columns 4 to 92 each show one field of the element's bean. A
 * non-Element row gives "Unknown" text and a log entry. Both color methods return null, so the
 * table keeps its default colors.
 */
package com.ca.endevor.ui.views.providers;

import com.ca.endevor.model.entities.Element;
import com.ca.endevor.ui.UIPlugin;
import com.ca.endevor.ui.views.ElementView;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

public class ElementViewLabelProvider extends LabelProvider  implements ITableLabelProvider , IColorProvider{
	
	
	  @Override
	  public final String getColumnText(Object obj, int index) 
	  {
		  String str;
		  // Only Element rows read the bean. Any other object gets the text "Unknown" in every
		  // column and writes one log line per cell.
		  if (obj instanceof Element)
		  {
			  Element ele = (Element)obj;
	          switch (index)
	          {
			  // The first three columns are left blank because getColumnImage draws their
			  // decoration images.
			  case 0:  str = ""; break;
			  case 1:  str = ""; break;
			  case 2:  str = ""; break;	
			  case 3:  str = ele.getBean().getFullElmName(); break;
			  // Shows the inverse of the nosource flag. "Y" displays "N", and any other value
			  // displays "Y".
			  case 4:  str = ele.getBean().getNosource().equals("Y")? "N" : "Y"; break;
			  case 5:  str = ele.getBean().getSideId() ; break;
			  case 6:  str = ele.getBean().getEnvName(); break;	
	          case 7:  str = ele.getBean().getStgName(); break;
	          case 8:  str = ele.getBean().getStgId(); break;
	          case 9:  str = ele.getBean().getStgNum(); break;	
			  case 10:  str = ele.getBean().getStgSeqNum(); break;
			  case 11:  str = ele.getBean().getSysName(); break;	
			  case 12:  str = ele.getBean().getSbsName(); break;	
			  case 13:  str = ele.getBean().getTypeName(); break;	
			  case 14:  str = ele.getBean().getProcGrpName(); break;	
			  case 15:  str = ele.getBean().getUpdtDate(); break;	
			  case 16:  str = ele.getBean().getSignoutId(); break;		
			  case 17:  str = ele.getBean().getElmVVLL(); break;
			  case 18:  str = ele.getBean().getCmpntVVLL(); break;
			  case 19:  str = ele.getBean().getRelId(); break;	
			  case 20:  str = ele.getBean().getLastActModElm(); break;
			  case 21:  str = ele.getBean().getLastAct(); break;	
			  case 22:  str = ele.getBean().getEndevorRC(); break;	
			  case 23:  str = ele.getBean().getLastActDate(); break;	
			  case 24:  str = ele.getBean().getLastActUserid(); break;
			  case 25:  str = ele.getBean().getLastActCcid(); break;	
			  case 26:  str = ele.getBean().getLastActComment(); break;	
			  case 27:  str = ele.getBean().getElmBaseMbr(); break;	
			  case 28:  str = ele.getBean().getElmBaseDate(); break;
			  case 29:  str = ele.getBean().getElmBaseStmtsNum(); break;	
			  case 30:  str = ele.getBean().getBaseVVLL(); break;
			  case 31:  str = ele.getBean().getBaseCompressed(); break;	
			  case 32:  str = ele.getBean().getBaseUserid(); break;
			  case 33:  str = ele.getBean().getBaseComment(); break;
			  case 34:  str = ele.getBean().getElmDeltaMbrName(); break;	
			  case 35:  str = ele.getBean().getElmLastLLDate(); break;	
			  case 36:  str = ele.getBean().getElmLastLLStmtsNum(); break;	
			  case 37:  str = ele.getBean().getElmLastLLUsrid(); break;	
			  case 38:  str = ele.getBean().getElmLastLLCcid(); break;	
			  case 39:  str = ele.getBean().getElmLastLLComment(); break;	
			  case 40:  str = ele.getBean().getElmLastLLInsertCnt(); break;	
			  case 41:  str = ele.getBean().getElmLastLLDeleteCnt(); break;	
			  case 42:  str = ele.getBean().getElmDeltaFormat(); break;	
			  case 43:  str = ele.getBean().getCmpntMbr(); break;	
			  case 44:  str = ele.getBean().getCmpntDate(); break;
			  case 45:  str = ele.getBean().getCmpntBaseStmtsCnt(); break;	
			  case 46:  str = ele.getBean().getCmpntBaseVVLL(); break;	
			  case 47:  str = ele.getBean().getCmpntDeltaMbrName(); break;	
			  case 48:  str = ele.getBean().getCmpntLastLLDate(); break;	
			  case 49:  str = ele.getBean().getCmpntLastLLStmtsCnt(); break;		
			  case 50:  str = ele.getBean().getCmpntLastLLInsertCnt(); break;
			  case 51:  str = ele.getBean().getCmpntLastLLDeleteCnt(); break;	
			  case 52:  str = ele.getBean().getCmpntDeltaFormat(); break;	
			  case 53:  str = ele.getBean().getCmpntListMonitor(); break;	
			  case 54:  str = ele.getBean().getCmpntListCopied(); break;	
			  case 55:  str = ele.getBean().getCmpntListLoc(); break;	
			  case 56:  str = ele.getBean().getMoveDate(); break;	
			  case 57:  str = ele.getBean().getMoveUsrid(); break;	
			  case 58:  str = ele.getBean().getProcFlg(); break;	
			  case 59:  str = ele.getBean().getProcFailed(); break;	
			  case 60:  str = ele.getBean().getLastProcDate(); break;	
			  case 61:  str = ele.getBean().getGenerateDate(); break;	
			  case 62:  str = ele.getBean().getGenerateUsrid(); break;	
			  case 63:  str = ele.getBean().getGenerateCcid(); break;	
			  case 64:  str = ele.getBean().getGenerateComment(); break;	
			  case 65:  str = ele.getBean().getFailedLit(); break;	
			  case 66:  str = ele.getBean().getProcName(); break;	
			  case 67:  str = ele.getBean().getProcRC(); break;	
			  case 68:  str = ele.getBean().getRetrDate(); break;	
			  case 69:  str = ele.getBean().getRetrUsrid(); break;	
			  case 70:  str = ele.getBean().getRetrCcid(); break;	
			  case 71:  str = ele.getBean().getRetrComment(); break;	
			  case 72:  str = ele.getBean().getPkgIdS(); break;	
			  case 73:  str = ele.getBean().getPkgExecDateS(); break;	
			  case 74:  str = ele.getBean().getBackedOutO(); break;	
			  case 75:  str = ele.getBean().getPkgIdO(); break;	
			  case 76:  str = ele.getBean().getPkgExecDateO(); break;	
			  case 77:  str = ele.getBean().getPkgId(); break;	
			  case 78:  str = ele.getBean().getLockedDate(); break;	
			  case 79:  str = ele.getBean().getSiteIdF(); break;	
			  case 80:  str = ele.getBean().getEnvNameF(); break;	
              case 81:  str = ele.getBean().getSysNameF(); break;	
              case 82:  str = ele.getBean().getSbsNameF(); break;	
              case 83:  str = ele.getBean().getElmF(); break;	
              case 84:  str = ele.getBean().getTypeNameF(); break;	
              case 85:  str = ele.getBean().getStgNumF(); break;	
              case 86:  str = ele.getBean().getActThatUpdtF(); break;	
              case 87:  str = ele.getBean().getVvllF(); break;  
              case 88:  str = ele.getBean().getAddUpdtDsnPathF(); break;	
              case 89:  str = ele.getBean().getAddUpdtMbrFileF(); break;	
              case 90:  str = ele.getBean().getRetrDsnPathT(); break;	
              case 91:  str = ele.getBean().getRetrMbrFileT(); break;  
              case 92:  str = ele.getBean().getUserData(); break;  
			  // An index past 92 shows lowercase "unknown", which tells a bad column apart from a
			  // non-Element row, whose text is "Unknown".
			  default:  str = new String("unknown"); break;
			  } 
	     	}
		else
		{
			str = new String("Unknown");
            UIPlugin.logInfo("Unknow object encounted in table display");
		}
		return str;
	  }

	  
	  @Override
	  public final Image getColumnImage(Object obj, int index) 
	  {
		  // Casts without a type check, so callers must pass Element rows; any other object throws
		  // ClassCastException here, unlike getColumnText.
		  Element ele = (Element)obj;
		  if (index == 0)
			  return ele.getStatusDecorImage();
		  if (index == 1)
			  return ele.getSignoutDecorImage();
		  if (index == 2)
			  return ele.getPkgLckDecorImage();
		  if (index == 3)
			  return ele.getElementNameDecorImage();
		  // Columns 4 and above carry text only.
		  return null;
	  }
	  
       @Override
       public final Image getImage(Object obj) 
       {
          // Used where a single label image is needed rather than per-column images, and looks up
          // the image by key in the workbench's shared image registry.
          return
          PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_ELEMENTS");
       }
       
       public final void setViewer(ElementView parEw)
       {
       }

	@Override
	public final Color getForeground(Object element) {
		return null;
	}

	@Override
	public final Color getBackground(Object element) {
		return null;
	}

}
