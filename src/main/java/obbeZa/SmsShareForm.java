/*
 * Builds an SMS screen that shares a download link: the constructor lays out a numeric phone
 * field, the share message and Send/Back commands, with this object as the listener. Send checks
 * the number and starts a thread whose run() calls sendSms and then shows a result alert; one
 * fixed number instead shows an alert of build details. Back returns to EngineMidlet.mainMenu, and
 * dismissing any alert clears the field and returns to this form. The phone field is shared state:
 * run() reads it on the worker thread and sendSms clears it after each attempt.
 */
package obbeZa;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsShareForm implements Runnable, CommandListener {

            private Command sendCommand;
            private Command backCommand;
            private TextField phoneField;
            Form form;
            private Alert alert;
            private EngineMidlet midlet;
            /**
             * Entering exactly this string as the phone number shows the build-details alert from
             * buildAboutText instead of sending an SMS.
             */
            private String secretNumber = "000111000";
            /**
             * Built once in the constructor from the midlet's link and sent unchanged as the
             * payload of every message.
             */
            private String message = "";

            public SmsShareForm(EngineMidlet midlet) {
                        this.midlet = midlet;
                        String link = this.midlet.getLink(Strings.links[60]);
                        message = "Hey," + "Checkout this Cool Mobile Software for Free! Download from : " + link + " Enjoy!";
                        this.form = new Form("SMS");

                        // Accepts at most 15 characters; the NUMERIC constraint limits what the
                        // user can type, and isValidNumber still checks the text before anything
                        // is sent.
                        this.phoneField = new TextField("Phone number", "", 15, TextField.NUMERIC);

                        this.form.append(this.phoneField);

                        this.form.append(message);
                        this.sendCommand = new Command("Send", Command.OK, 1);
                        this.form.addCommand(this.sendCommand);
                        this.backCommand = new Command("Back", Command.EXIT, 1);
                        this.form.addCommand(this.backCommand);
                        // Commands from the form and from every alert this class shows are routed
                        // to commandAction.
                        this.form.setCommandListener(this);

            }

            /**
             * Returns true only if every step from opening the connection to close() completes; a
             * SecurityException, such as a refused messaging permission, or any other exception
             * gives false. Sending blocks, which is why this is called from run() on a separate
             * thread.
             */
            private boolean sendSms(String number) {
                        boolean isSent = true;
                        try {
                                    String address = "sms://" + number;

                                    MessageConnection conn = (MessageConnection) Connector.open(address);

                                    TextMessage txt = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
                                    txt.setPayloadText(this.message);
                                    conn.send(txt);
                                    conn.close();

                        } catch (SecurityException se) {

                                    isSent = false;

                        } catch (Exception e) {
                                    isSent = false;

                        }
                        // Cleared whether or not the send worked, so the next attempt starts from
                        // an empty field.
                        this.phoneField.setString("");

                        return isSent;
            }

            /**
             * Alert.FOREVER keeps the message up until the user dismisses it; because this object
             * is the listener, the dismissal arrives in commandAction as Alert.DISMISS_COMMAND,
             * which switches back to the form.
             */
            private void showAlert(String status) {
                        this.alert = new Alert("", status, null, AlertType.INFO);
                        this.alert.setTimeout(Alert.FOREVER);
                        this.alert.setCommandListener(this);
                        EngineMidlet.display.setCurrent(this.alert);
            }

            /**
             * Accepts an optional leading '+' followed by digits only: "+4412" and "4412" pass,
             * "44-12" fails at '-', and an empty string fails before the loop starts.
             */
            private static boolean isValidNumber(String number) {
                        char aNumber[] = number.toCharArray();

                        if (aNumber.length == 0) {
                                    return false;
                        }
                        int index = 0;
                        if (aNumber[0] == '+') {
                                    index++;
                        }

                        for (; index < aNumber.length; index++) {
                                    if (!Character.isDigit(aNumber[index])) {
                                                return false;
                                    }

                        }

                        return true;
            }

            /**
             * Builds four label/value lines from fixed entries of Strings.info, each value
             * followed by a space and all but the last by a newline.
             */
            private static String buildAboutText() {
                        StringBuffer aboutBuffer = new StringBuffer();
                        aboutBuffer.append("DUC: ").append(Strings.info[0]).append(" ");
                        aboutBuffer.append("\n");

                        aboutBuffer.append("Version : ");
                        aboutBuffer.append(Strings.info[2]).append(" ");
                        aboutBuffer.append("\n");
                        aboutBuffer.append("Build : ");
                        aboutBuffer.append(Strings.info[3]).append(" ");
                        aboutBuffer.append("\n");
                        aboutBuffer.append("Offset : ");
                        aboutBuffer.append(Strings.info[38]).append(" ");



                        return aboutBuffer.toString();
            }

            /**
             * The three checks are independent ifs; at most one matches because each compares
             * against a different command.
             */
            public final void commandAction(Command command, Displayable screen) {
                        if (command == this.backCommand) {
                                    EngineMidlet.display.setCurrent(EngineMidlet.mainMenu);
                        }
                        if (command == this.sendCommand) {
                                    String number = this.phoneField.getString();
                                    System.out.print("number = " + number + "IsValid = " + isValidNumber(number));
                                    // The fixed number is compared before validation, so it never
                                    // reaches sendSms.
                                    if (number.equals(secretNumber)) {
                                                alert = new Alert("", buildAboutText(), null, AlertType.INFO);
                                                alert.setTimeout(Alert.FOREVER);
                                                alert.setCommandListener(this);
                                                EngineMidlet.display.setCurrent(alert);
                                    } else {
                                                if (isValidNumber(this.phoneField.getString())) {
                                                            // Sending runs on its own thread so the blocking
                                                            // connection work stays off the thread that delivers
                                                            // commands.
                                                            Thread thread = new Thread(this);
                                                            thread.start();
                                                } else {
                                                            this.alert = new Alert("", "Invalid Number", null, AlertType.INFO);
                                                            this.alert.setTimeout(Alert.FOREVER);
                                                            this.alert.setCommandListener(this);
                                                            EngineMidlet.display.setCurrent(this.alert);
                                                }
                                    }
                        }
                        // Reached when any alert shown by this class is dismissed; clearing the
                        // field here also covers the Invalid Number case, where sendSms never ran.
                        if (command == Alert.DISMISS_COMMAND) {
                                    this.phoneField.setString("");
                                    EngineMidlet.display.setCurrent(this.form);
                        }
            }

            /**
             * Reads the phone field before sendSms clears it, then reports the outcome in an
             * alert.
             */
            public final void run() {
                        boolean status = this.sendSms(this.phoneField.getString());
                        if (status) {
                                    this.showAlert("Message sent successfully...");
                        } else {
                                    this.showAlert("Message sending failed..");
                        }
            }
}
