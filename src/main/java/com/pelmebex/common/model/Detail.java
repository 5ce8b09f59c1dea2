/*
 * Groups the parts of one order record: a Detail holds a Ticket, a Bonus and an Order plus status,
 * code, number, time and count, and the Order holds an OrderTarget that has a Bonus of its own.
 * The types carry no logic; setters that assign a field store exactly the reference or value they
 * receive. Objects passed to more than one holder are therefore the same instance, and a change
 * made through one holder shows through the other.
 */
package com.pelmebex.common.model;

public class Detail {

    /**
     * Null until setTicket is called, so callers of getTicket must check before reading its amount
     * or price.
     */
    private Ticket ticket;
    /**
     * Separate from Order.bonus and OrderTarget.bonus; nothing here keeps the three in step, so a
     * caller that wants them to match has to set each one.
     */
    private Bonus bonus;
    private Order order;
    private String status;
    private String code;
    private String number;
    /**
     * A raw long with no unit conversion or range check applied here; it reads 0 until setTime is
     * called.
     */
    private long time;
    /**
     * Defaults to 0 when setCount is never called, which is indistinguishable from an explicit
     * count of 0.
     */
    private int count;


    public Bonus getBonus() {
        return bonus;
    }

    public Order getOrder() {
        return order;
    }

    public String getCode() {
        return code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public String getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }

    public void setBonus(Bonus bonus) {
        this.bonus = bonus;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getTime() {
        return time;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(int type) {

    }

    public void setState(int state) {

    }

    public void setMessage(String message) {

    }

    /**
     * Holds an amount, a label and a price; amount and price are ints, so any fractional price has
     * to be scaled by the caller before it is stored.
     */
    public static class Ticket {

        private int amount;
        private String label;
        private int price;


        public String getLabel() {
            return label;
        }

        public int getPrice() {
            return price;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setType(int type) {

        }

        public void setTime(long time) {

        }

        public void setBonus(Bonus bonus) {

        }

        public void setCount(int count) {

        }

        public void setStatus(int status) {

        }

        public void setIndex(int index) {

        }
    }

    /**
     * Carries an order id, a type, a source string, a Bonus and an OrderTarget; the target and
     * bonus are null until their setters run.
     */
    public static class Order {

        /**
         * Reads 0 until setOrderId, so this class alone cannot tell an unset id from an id of 0.
         */
        private long orderId;
        private OrderTarget target;
        private Bonus bonus;
        private int type;
        private String source;

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public int getType() {
            return type;
        }

        public long getOrderId() {
            return orderId;
        }

        public OrderTarget getTarget() {
            return target;
        }

        public Bonus getBonus() {
            return bonus;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setBonus(Bonus bonus) {
            this.bonus = bonus;
        }

        public void setTarget(OrderTarget target) {
            this.target = target;
        }

        public void setStatus(int status) {

        }

        public void setCount(int count) {

        }

        /**
         * Names the target of an order and keeps its own Bonus reference, which may or may not be
         * the same object as the enclosing order's bonus, depending on what the caller passes.
         */
        public static class OrderTarget {

            private String name;
            private Bonus bonus;


            public String getName() {
                return name;
            }

            public Bonus getBonus() {
                return bonus;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setBonus(Bonus bonus) {
                this.bonus = bonus;
            }

            public void setType(int type) {

            }

            public void setTime(long time) {

            }

            public void setStatus(int status) {

            }

            public void setCount(int count) {

            }
        }
    }

    /**
     * Holds a name, count, multiplier and description; nothing here combines count and multiplier,
     * so any derived total is worked out by the caller.
     */
    public static class Bonus {

        private String name;
        private int count;
        /**
         * Defaults to 0, not 1, when setMultiplier is never called, so a caller multiplying by it
         * gets 0 for an unset bonus; for example, count 3 with an unset multiplier yields 3 × 0 =
         * 0.
         */
        private int multiplier;
        private String description;

        public void setMultiplier(int multiplier) {
            this.multiplier = multiplier;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getCount() {
            return count;
        }

        public String getDescription() {
            return description;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getMultiplier() {
            return multiplier;
        }

        public void setTime(long time) {

        }
    }
}
