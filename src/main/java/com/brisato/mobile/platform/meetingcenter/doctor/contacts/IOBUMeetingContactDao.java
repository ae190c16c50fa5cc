package com.brisato.mobile.platform.meetingcenter.doctor.contacts;

import java.util.List;

/**
 * Contract for contacts stored per owning user id: add, edit and delete by row id, list by user,
 * and duplicate checks by phone alone or by phone, name and hospital.
 */
public interface IOBUMeetingContactDao {
	void addContact(Contact contact,String userid);
	
	void editContact(int id,String name,String hospital,String department);
	
	void deleteContactById(int id);
	
	List<Contact> findAllContact(String userid);

	Contact findContactById(int id);
	
	boolean isContactExistsBytelNo(String userId, String telNo);
	
	boolean isContactExist(String userId, String userName, String telNo, String hospital);
}
